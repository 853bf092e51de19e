// Stand-in for androidx.window's WindowLayoutInfo: the layout of a window.
package androidx.window.layout

class WindowLayoutInfo

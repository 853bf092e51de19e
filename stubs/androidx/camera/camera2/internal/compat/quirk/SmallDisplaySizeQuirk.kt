// Stand-in for CameraX's quirk of devices that report too small a display size (a marker here).
package androidx.camera.camera2.internal.compat.quirk

class SmallDisplaySizeQuirk

// Stand-in for CameraX's quirk of devices that support extra surface combinations (a marker here).
package androidx.camera.camera2.internal.compat.quirk

class ExtraSupportedSurfaceCombinationsQuirk

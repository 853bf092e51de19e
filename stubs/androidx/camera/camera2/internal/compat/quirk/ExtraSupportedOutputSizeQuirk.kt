// Stand-in for CameraX's device quirk that lists extra supported output sizes (a marker here).
package androidx.camera.camera2.internal.compat.quirk

class ExtraSupportedOutputSizeQuirk

// Stand-in for CameraX's quirk of devices that write incorrect JPEG metadata (a marker here).
package androidx.camera.core.internal.compat.quirk

class IncorrectJpegMetadataQuirk

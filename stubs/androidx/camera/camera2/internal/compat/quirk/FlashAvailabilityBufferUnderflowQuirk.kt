// Stand-in for CameraX's quirk of devices that throw while reading flash availability (a marker here).
package androidx.camera.camera2.internal.compat.quirk

class FlashAvailabilityBufferUnderflowQuirk

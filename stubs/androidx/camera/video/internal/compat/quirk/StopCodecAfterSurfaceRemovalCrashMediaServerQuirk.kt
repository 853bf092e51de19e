// Stand-in for CameraX's device quirk that forbids flushing instead of stopping the codec (a marker here).
package androidx.camera.video.internal.compat.quirk

class StopCodecAfterSurfaceRemovalCrashMediaServerQuirk

// Stand-in for OpenTok's camera Publisher: its capture settings (null: device default) and camera (the device has 0 and 1).
package com.opentok.android

import android.content.Context

class Publisher private constructor(
    context: Context,
    val resolution: CameraCaptureResolution?,
    val frameRate: CameraCaptureFrameRate?,
) : PublisherKit(context) {
    var cameraId = 0
        private set

    fun cycleCamera() {
        cameraId = 1 - cameraId
    }

    enum class CameraCaptureResolution { MEDIUM }

    enum class CameraCaptureFrameRate { FPS_30 }

    class Builder(private val context: Context) {
        private var resolution: CameraCaptureResolution? = null
        private var frameRate: CameraCaptureFrameRate? = null

        fun resolution(resolution: CameraCaptureResolution) = apply { this.resolution = resolution }

        fun frameRate(frameRate: CameraCaptureFrameRate) = apply { this.frameRate = frameRate }

        fun build() = Publisher(context, resolution, frameRate)
    }
}

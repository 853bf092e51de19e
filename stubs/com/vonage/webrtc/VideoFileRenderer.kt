// Stand-in for WebRTC's VideoFileRenderer (its obfuscated write step d): writes I420 frames to a stream.
package com.vonage.webrtc

import java.io.OutputStream

class VideoFileRenderer(private val out: OutputStream) {
    companion object {
        /** Writes the buffer's Y, U and V planes, then releases the frame. */
        @JvmStatic
        fun d(renderer: VideoFileRenderer, buffer: VideoFrame.I420Buffer, frame: VideoFrame) {
            for (plane in arrayOf(buffer.dataY, buffer.dataU, buffer.dataV)) {
                renderer.out.write(ByteArray(plane.remaining()).also { plane.duplicate().get(it) })
            }
            frame.release()
        }
    }
}

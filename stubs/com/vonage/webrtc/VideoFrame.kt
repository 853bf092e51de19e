// Stand-in for WebRTC's VideoFrame: released once rendered; its I420 buffer holds the three planes.
package com.vonage.webrtc

import java.nio.ByteBuffer

class VideoFrame {
    var released = false
        private set

    /**
     * Only sets a flag here, unlike WebRTC, where release drops a reference and frees the buffer
     * at zero.
     */
    fun release() {
        released = true
    }

    interface I420Buffer {
        val dataY: ByteBuffer
        val dataU: ByteBuffer
        val dataV: ByteBuffer
    }
}

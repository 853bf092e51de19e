// Stand-in for WebRTC's EglRenderer (its obfuscated removal step e): the frame listeners it feeds.
package com.vonage.webrtc

import java.util.concurrent.CountDownLatch

class EglRenderer {
    val frameListeners = ArrayList<FrameListener>()

    interface FrameListener

    companion object {
        /** Removes [listener] on the render thread, then releases the waiting caller. */
        @JvmStatic
        fun e(renderer: EglRenderer, latch: CountDownLatch, listener: FrameListener) {
            renderer.frameListeners.remove(listener)
            latch.countDown()
        }
    }
}

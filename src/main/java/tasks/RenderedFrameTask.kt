package tasks

import video.VideoEventDispatcher

/** Tells the dispatcher's listener that the first frame was rendered to [output]. */
class RenderedFrameTask(private val dispatcher: VideoEventDispatcher, private val output: Any?, private val renderTimeMs: Long) : Runnable {
    /**
     * Calls the listener on whichever thread runs this task.
     */
    override fun run() = dispatcher.listener.onRenderedFirstFrame(output, renderTimeMs)
}

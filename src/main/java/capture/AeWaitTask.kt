package capture

import java.util.concurrent.ScheduledExecutorService

/** Waits for a 3A result of [cameraController] for at most [timeoutNanos], timed on [scheduler]. */
class AeWaitTask(
    @JvmField val cameraController: CameraController,
    @JvmField val scheduler: ScheduledExecutorService,
    @JvmField val timeoutNanos: Long,
)

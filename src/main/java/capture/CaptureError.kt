package capture

import camera.CaptureFailedException

/**
 * Pairs the failed stage's id with the failure it raised.
 */
class CaptureError(@JvmField val stageId: Int, @JvmField val error: CaptureFailedException)

package predicates

import android.hardware.camera2.CaptureResult

/** A check on capture results; kind 27 (the only one) accepts a result whose AE has converged or wants the flash. */
class ResultPredicate(kind: Int) {
    /**
     * A result with no AE state yields null, which fails the test.
     */
    fun test(result: CaptureResult) = result.get(CaptureResult.CONTROL_AE_STATE) in listOf(
        CaptureResult.CONTROL_AE_STATE_CONVERGED, CaptureResult.CONTROL_AE_STATE_FLASH_REQUIRED,
    )
}

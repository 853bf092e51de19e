package capture

import android.hardware.camera2.CaptureResult
import androidx.concurrent.futures.CallbackToFutureAdapter
import app.videocall.VideoCallDispatcher
import completion.Completer
import pending.PendingFuture
import predicates.ResultPredicate

/** A capture-result listener whose [future] completes with the first result that [predicate] accepts. */
class ResultWaiter(private val predicate: ResultPredicate) {
    /**
     * While this is null, accepted results are dropped.
     */
    var completer: Completer? = null

    @JvmField
    val future = ResultFuture(CallbackToFutureAdapter.getFuture(VideoCallDispatcher(this, 0)))

    fun onCaptureResult(result: CaptureResult) {
        if (predicate.test(result)) completer?.set(result)
    }

    /** The waiter's future; [delegate] is the future its completer completes. */
    class ResultFuture(@JvmField val delegate: PendingFuture) : PendingFuture by delegate
}

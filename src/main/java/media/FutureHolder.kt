package media

import java.util.concurrent.Future

/** Holds a future; done when it is. */
class FutureHolder(private val future: Future<*>) {
    /**
     * Also true once the future is cancelled or has failed.
     */
    val isDone get() = future.isDone
}

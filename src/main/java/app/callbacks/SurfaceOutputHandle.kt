package app.callbacks

import android.view.Surface
import java.util.concurrent.Executor
import java.util.function.Consumer

/** An output target: gives its surface, bound to an executor and to the consumer of its later events. */
fun interface SurfaceOutputHandle {
    /**
     * Later events go to the listener through the given executor.
     */
    fun getSurface(executor: Executor, listener: Consumer<Any?>): Surface
}

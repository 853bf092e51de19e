package app.camera.futures

import app.concurrent.ResultFuture

/** Attaches [result] to a chain; returns a label of the chain. */
interface EventListener {
    /**
     * Returns a label only; the outcome arrives through result.
     */
    fun chain(result: ResultFuture): Any
}

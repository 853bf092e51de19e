package app.camera.futures

import app.concurrent.ResultFuture

/** Holds the one future attached to a chain. */
class ChainHolder {
    /**
     * Null until a future is attached; holds one at a time.
     */
    @JvmField var result: ResultFuture? = null
}

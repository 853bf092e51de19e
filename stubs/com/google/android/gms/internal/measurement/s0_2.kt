// Stand-in for the measurement SDK handle (obfuscated name): its listener pairs, remote service and task executor.
package com.google.android.gms.internal.measurement

import android.util.Pair
import listeners.MeasurementEventListener
import java.util.concurrent.Executor

class s0_2(@JvmField val a: String, private val executor: Executor) {
    @JvmField
    val e = ArrayList<Pair<MeasurementEventListener, p0_2>>()

    @JvmField
    var h: Service? = null

    /** Runs [task] on the SDK's own thread. */
    fun b(task: f0_2) = executor.execute(task)

    fun interface Service {
        fun registerOnMeasurementEventListener(wrapper: p0_2)
    }
}

// Stand-in for the measurement SDK's listener wrapper (obfuscated name) that is sent to the service.
package com.google.android.gms.internal.measurement

import android.os.Bundle
import listeners.MeasurementEventListener

class p0_2(@JvmField val listener: MeasurementEventListener) {
    /** The service reports an event; it is passed to the listener. */
    fun onEvent(origin: String, name: String, params: Bundle, timestamp: Long) = listener.onEvent(origin, name, params, timestamp)
}

// Stand-in for a measurement SDK task (obfuscated name); kind 2 registers a listener wrapper with the service.
package com.google.android.gms.internal.measurement

class f0_2(private val sdk: s0_2, private val wrapper: p0_2, kind: Int) : Runnable {
    override fun run() {
        sdk.h?.registerOnMeasurementEventListener(wrapper)
    }
}

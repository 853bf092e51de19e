// Stand-in for the measurement SDK's listener wrapper (obfuscated name) that is sent to the service.
package com.google.android.gms.internal.measurement

import listeners.MeasurementEventListener

class p0_2(@JvmField val listener: MeasurementEventListener)

// Stand-in for the flutter_local_notifications plugin object that takes a request's result; collected (g), it gives it.
package com.dexterous.flutterlocalnotifications

import app.requests.RequestResult
import flows.ValueCollector

open class a_2 {
    var result: RequestResult? = null

    fun E(result: RequestResult) {
        this.result = result
    }

    suspend fun g(collector: ValueCollector) {
        collector.emit(result)
    }
}

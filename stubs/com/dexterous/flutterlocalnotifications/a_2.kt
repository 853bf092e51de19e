// Stand-in for the flutter_local_notifications plugin object that takes a request's result.
package com.dexterous.flutterlocalnotifications

import app.requests.RequestResult

open class a_2 {
    var result: RequestResult? = null

    fun E(result: RequestResult) {
        this.result = result
    }
}

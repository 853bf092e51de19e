// Stand-in for Firebase Messaging (obfuscated members): the instance (c), its auto-init switch (i) and state (e).
package com.google.firebase.messaging

class FirebaseMessaging private constructor() {
    @JvmField
    val e = AutoInit()

    fun i(enabled: Boolean) {
        e.enabled = enabled
    }

    class AutoInit {
        var enabled = true

        fun b() = enabled
    }

    companion object {
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun c() = instance
    }
}

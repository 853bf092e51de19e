package connectivity

import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/** Reports the active network's kinds to Dart. */
class ConnectivityChecker(@JvmField val connectivityManager: ConnectivityManager) {
    companion object {
        /**
         * A linked map, so names come out in this order, e.g. Wi-Fi plus VPN gives ["wifi",
         * "vpn"].
         */
        private val TRANSPORTS = linkedMapOf(
            NetworkCapabilities.TRANSPORT_WIFI to "wifi",
            NetworkCapabilities.TRANSPORT_ETHERNET to "ethernet",
            NetworkCapabilities.TRANSPORT_VPN to "vpn",
            NetworkCapabilities.TRANSPORT_CELLULAR to "mobile",
            NetworkCapabilities.TRANSPORT_BLUETOOTH to "bluetooth",
        )

        /** The transports' names; "other" for an internet network of another kind, "none" without one. */
        @JvmStatic
        fun toStatus(capabilities: NetworkCapabilities?): Any? {
            val kinds = TRANSPORTS.filterKeys { capabilities?.hasTransport(it) == true }.values.toList()
            val internet = capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
            // Null capabilities fail both checks, so the result is then ["none"].
            return kinds.ifEmpty { listOf(if (internet) "other" else "none") }
        }
    }
}

package measurement

import android.os.IBinder
import android.os.Parcel

/** Sends the app metadata to the connected service as call [code]. */
class SendMetadataTask(private val client: ServiceClient, private val metadata: AppMetadata, private val code: Int) : Runnable {
    override fun run() {
        val data = Parcel.obtain()
        try {
            data.writeString(metadata.packageName)
            data.writeString(metadata.appVersion)
            // service is null before connecting and after a disconnect, and !! then throws.
            client.service!!.transact(code, data, null, IBinder.FLAG_ONEWAY)
        } finally {
            // Recycled even when transact throws.
            data.recycle()
        }
    }
}

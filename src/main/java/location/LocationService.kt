package location

import android.os.IBinder
import android.os.Parcel

/** Proxy of the location service binder; [h] is its interface token. */
class LocationService(private val remote: IBinder, @JvmField val h: String) {
    /** Sends [data] as one-way transaction [code], then recycles it. */
    fun H(data: Parcel, code: Int) {
        try {
            // One-way, so the call returns without waiting and no reply parcel is read.
            remote.transact(code, data, null, IBinder.FLAG_ONEWAY)
        } finally {
            // Recycled even when transact throws; callers must not reuse data afterwards.
            data.recycle()
        }
    }
}

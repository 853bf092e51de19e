package settings

import android.os.Parcel
import android.os.Parcelable

/** Asks whether the location settings allow requests of [priority]; [alwaysShow] forces the dialog. */
class LocationSettingsQuery(private val priority: Int, private val alwaysShow: Boolean) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The order is priority, then alwaysShow as 1 or 0; a reader must read them in that order.
        dest.writeInt(priority)
        dest.writeInt(if (alwaysShow) 1 else 0)
    }
}

package location

import android.os.Parcel
import android.os.Parcelable

object ParcelWriter {
    /** Writes 0 for null, otherwise 1 and then the value. */
    @JvmStatic
    fun writeTyped(parcel: Parcel, value: Parcelable?) {
        if (value == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            value.writeToParcel(parcel, 0)
        }
    }
}

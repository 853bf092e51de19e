package gmscore

import android.content.Context
import android.content.pm.PackageManager

/** Client of Google Play services on this device. */
class GmsCoreClient(val context: Context) {
    val metadata = Metadata(context)

    class Metadata(private val context: Context) {
        /** The installed Play services' version code; -1 when it is missing. */
        fun getVersionCode(): Int = try {
            // Looked up by package name with no flags; a missing package throws rather than
            // returning null.
            context.packageManager.getPackageInfo("com.google.android.gms", 0).versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            -1
        }
    }
}

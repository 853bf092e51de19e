package listener

import android.content.Context
import app.camera.support.CameraUtils
import java.util.function.Consumer

/** Once the service took the setting, stores [retain] as the "proxy_retention" preference. */
class ProxyRetentionListener(private val context: Context, private val retain: Boolean, kind: Int) : Consumer<Any?> {
    override fun accept(result: Any?) {
        // The result is ignored; apply() writes asynchronously.
        CameraUtils.getMessagingPreferences(context).edit().putBoolean("proxy_retention", retain).apply()
    }
}

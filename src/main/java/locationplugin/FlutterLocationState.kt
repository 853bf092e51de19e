package locationplugin

import android.location.LocationListener
import android.location.LocationManager
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel

/** The location plug-in's state: its update client and listener, the pending one-shot reply and the stream's sink. */
class FlutterLocationState(@JvmField val locationClient: LocationManager?, @JvmField val locationCallback: LocationListener) {
    @JvmField
    var altitudeOverride: Double? = null

    @JvmField
    var pendingResult: MethodChannel.Result? = null

    /**
     * null until the stream has a listener.
     */
    @JvmField
    var eventSink: EventChannel.EventSink? = null
}

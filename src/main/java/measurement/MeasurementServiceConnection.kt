package measurement

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import app.dispatch.DispatchTask
import holder.ConnectionWrapper

/** The connection to the measurement service; its news reaches [client] on the worker thread. */
class MeasurementServiceConnection(@JvmField val client: ServiceClient) : ServiceConnection {
    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        // Set on the binder thread; service is volatile, so the worker sees it.
        client.service = service
        // Run directly here, while a disconnect is posted to the worker.
        DispatchTask(ConnectionWrapper(this), 25).run()
    }

    /**
     * Posted so the disconnect is handled on the worker thread, which
     * ServiceClient.onServiceDisconnected checks.
     */
    override fun onServiceDisconnected(name: ComponentName?) = (client.owner as ConfigProvider).scheduler.post(DispatchTask(this, 24))
}

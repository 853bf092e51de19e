package measurement

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.IBinder

/** The client side of the measurement service: tasks run on the bound service, queued until it connects. */
class ServiceClient(owner: ConfigProvider) : Component(owner) {
    private val context = owner.context
    /**
     * Written on the binder thread at connect, read on the worker.
     */
    @Volatile @JvmField var service: IBinder? = null
    @JvmField val pending = ArrayList<Runnable>()
    @JvmField val connection = MeasurementServiceConnection(this)

    fun isConnected() = service != null

    /** The app's metadata, with its version when [withVersion]. */
    fun getAppMetadata(withVersion: Boolean) = AppMetadata(context.packageName,
        if (withVersion) context.packageManager.getPackageInfo(context.packageName, 0).versionName else null)

    fun runOnService(task: Runnable) {
        // pending is used only on the worker thread, so it needs no lock.
        checkOnWorkerThread()
        if (isConnected()) return task.run()
        pending.add(task)
        // Binds only for the first queued task; later ones wait for the same connection.
        if (pending.size == 1) context.bindService(Intent().setClassName(context, SERVICE), connection, Context.BIND_AUTO_CREATE)
    }

    companion object {
        const val SERVICE = "com.google.android.gms.measurement.AppMeasurementService"

        @JvmStatic
        fun onServiceDisconnected(client: ServiceClient, name: ComponentName) {
            client.checkOnWorkerThread()
            // Cleared so later tasks queue and bind again.
            client.service = null
            (client.owner as ConfigProvider).log.verbose.logWithArg(name, "Disconnected from service")
        }
    }
}

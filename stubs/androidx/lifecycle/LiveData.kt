// Stand-in for androidx.lifecycle's LiveData: a value its observers hear; a posted value (f, k while none) is set (j) on the main thread.
package androidx.lifecycle

import android.os.Handler
import android.os.Looper
import app.dispatch.DispatchTask

abstract class LiveData {
    @JvmField val a = Any()
    @Volatile @JvmField var f: Any? = k
    private val observers = LinkedHashSet<Observer<Any?>>()
    private var isSet = false
    protected var data: Any? = null

    fun j(value: Any?) {
        data = value
        isSet = true
        for (o in observers.toList()) o.onChanged(value)
    }

    /** Sets [value] on the main thread; of several posts before that, the last wins. */
    fun postValue(value: Any?) {
        val post = synchronized(a) { (f === k).also { f = value } }
        if (post) Handler(Looper.getMainLooper()).post(DispatchTask(this, 9))
    }

    /** Observes until removed; a value already set is delivered at once. */
    fun e(observer: Observer<Any?>) {
        if (observers.add(observer) && isSet) observer.onChanged(data)
    }

    /** Stops observing. */
    fun i(observer: Observer<Any?>) {
        observers.remove(observer)
    }

    companion object {
        @JvmField val k = Any()
    }
}

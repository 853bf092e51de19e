// Stand-in for androidx.lifecycle's LiveData: a value its observers hear; a posted value (mPendingData, NOT_SET while none) is set on the main thread.
package androidx.lifecycle

import android.os.Handler
import android.os.Looper
import app.dispatch.DispatchTask

abstract class LiveData {
    @JvmField val mDataLock = Any()
    @Volatile @JvmField var mPendingData: Any? = NOT_SET
    private val observers = LinkedHashSet<Observer<Any?>>()
    private var isSet = false
    var value: Any? = null
        set(v) {
            // Nothing checks the thread here. androidx's setValue throws off the main thread.
            field = v
            isSet = true
            for (o in observers.toList()) o.onChanged(v)
        }

    /** Sets [value] on the main thread; of several posts before that, the last wins. */
    fun postValue(value: Any?) {
        val post = synchronized(mDataLock) { (mPendingData === NOT_SET).also { mPendingData = value } }
        if (post) Handler(Looper.getMainLooper()).post(DispatchTask(this, 9))
    }

    /** Observes until removed; a value already set is delivered at once. */
    fun observeForever(observer: Observer<Any?>) {
        if (observers.add(observer) && isSet) observer.onChanged(value)
    }

    /** Stops observing. */
    fun removeObserver(observer: Observer<Any?>) {
        observers.remove(observer)
    }

    companion object {
        @JvmField val NOT_SET = Any()
    }
}

package app.camera.core

import androidx.lifecycle.MutableLiveData
import completion.Completer
import construction.ObjectFactory
import dispatch.ExecutorProvider
import java.lang.reflect.Constructor
import resolve.FutureResolver

/** Kind 5: a future of the holder's current state; 1: instances by the no-arg constructor; 2: instances made without one. */
class MultiRoleTask(private val target: Any?, @JvmField val kind: Int) : FutureResolver, ObjectFactory {
    override fun runCameraTask(completer: Completer): String {
        // The value is read later on the default executor; a null value completes with null.
        ExecutorProvider.defaultExecutor().execute { completer.set(((target as MultiRoleHolder).primary as MutableLiveData).value) }
        return "fetchData"
    }

    override fun construct(): Any? {
        if (kind == 1) return (target as Constructor<*>).newInstance()
        // Unsafe allocates without running any constructor, so every field keeps its default
        // value.
        val unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null)
        return unsafe.javaClass.getMethod("allocateInstance", Class::class.java).invoke(unsafe, target)
    }
}

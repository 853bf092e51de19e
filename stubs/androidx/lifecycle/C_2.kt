// Stand-in for androidx.lifecycle's MutableLiveData (obfuscated name): a value whose observers hear each change.
package androidx.lifecycle

class C_2 {
    private val observers = LinkedHashSet<Observer<Any?>>()
    private var isSet = false

    var value: Any? = null
        set(v) {
            field = v
            isSet = true
            for (o in observers.toList()) o.onChanged(v)
        }

    /** Observes until removed; a value already set is delivered at once. */
    fun e(observer: Observer<Any?>) {
        if (observers.add(observer) && isSet) observer.onChanged(value)
    }

    /** Stops observing. */
    fun i(observer: Observer<Any?>) {
        observers.remove(observer)
    }
}

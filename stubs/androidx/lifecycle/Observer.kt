// Stand-in for androidx.lifecycle's Observer: told each new value.
package androidx.lifecycle

fun interface Observer<T> {
    fun onChanged(value: T)
}

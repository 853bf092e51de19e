// Stand-in for androidx.window.area's merged lambda b: runs the callback it wraps (kind 2) where it is executed.
package androidx.window.area

class b_2(private val callback: Runnable, val kind: Int) : Runnable {
    override fun run() = callback.run()
}

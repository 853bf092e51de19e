package b6

import java.lang.reflect.Method

/** Reflected platform methods: [a] is Throwable.addSuppressed, null where missing. */
object a_2 {
    @JvmField
    val a: Method? = runCatching { Throwable::class.java.getMethod("addSuppressed", Throwable::class.java) }.getOrNull()
}

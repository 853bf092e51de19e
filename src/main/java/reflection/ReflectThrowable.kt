package reflection

import java.lang.reflect.Method

/** Throwable's methods found by reflection: [addSuppressed], null where missing. */
object ReflectThrowable {
    /**
     * Null where addSuppressed is absent, so callers must check it before invoking.
     */
    @JvmField
    val addSuppressed: Method? = runCatching { Throwable::class.java.getMethod("addSuppressed", Throwable::class.java) }.getOrNull()
}

package Z5

/** Coroutine markers: [COROUTINE_SUSPENDED] is what a block that suspended returns. */
object a_2 {
    @JvmField
    val COROUTINE_SUSPENDED: Any = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
}

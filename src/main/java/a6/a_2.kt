package a6

/** The base of suspend lambdas: a block that makes its own continuation. */
abstract class a_2 : (Any?, Any?) -> Any? {
    abstract fun create(receiver: p6.a_2?, completion: p6.a_2): Y5.d_2
}

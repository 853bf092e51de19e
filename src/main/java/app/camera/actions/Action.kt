package app.camera.actions

/**
 * A task with no arguments or result; a lambda can implement it.
 */
fun interface Action {
    fun run()
}

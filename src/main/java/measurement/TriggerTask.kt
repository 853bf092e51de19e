package measurement

/** A trigger registration, on its own thread (only kind 3 is used): the ad services host is outside the app, so it leaves a new pending callback. */
class TriggerTask(private val registrar: TriggerRegistrar, kind: Int) : Runnable {
    override fun run() {
        // Each run replaces the callback, so an older pending answer is no longer held here.
        registrar.callback = TriggerCallback()
    }
}

package app.firebase.threads

import actions.ActionTarget
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ThreadNameFunctionTest {
    private fun fn(receiver: Any, variant: Int) = ThreadNameFunction(0, receiver, null, "f", "f()", 0, variant)

    private fun onThread(name: String, variant: Int): Any? {
        var out: Any? = null
        // The checks read the current thread's name, so each call runs on a thread with that exact
        // name.
        Thread({ out = fn(ThreadChecks(), variant).invoke() }, name).apply { start(); join() }
        return out
    }

    @Test fun threadChecks() {
        // Variant 0 is true only on a background thread and variant 1 only on a blocking thread,
        // while variant 2 is true off the test thread.
        assertEquals(true, onThread("Firebase Background Thread #1", 0))
        assertEquals(false, onThread("Firebase Blocking Thread #1", 0))
        assertEquals(true, onThread("Firebase Blocking Thread #2", 1))
        assertEquals(true, onThread("worker", 2))
        assertEquals(false, fn(ThreadChecks(), 2).invoke())
    }

    @Test fun runAction() {
        var runs = 0
        // Variants 3 and 7 each run the action once, and 3 returns Unit.
        assertEquals(Unit, fn(ActionTarget { runs++ }, 3).invoke())
        fn(ActionTarget { runs++ }, 7).invoke()
        assertEquals(2, runs)
    }
}

package app.callbacks

import app.function.ResultListener
import app.requests.RequestRegistry
import app.requests.RequestResult
import com.dexterous.flutterlocalnotifications.a_2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class CallbackRelayTest {
    /**
     * Mode 0 forwards the value; with no listener, accept throws NullPointerException with this
     * message.
     */
    @Test fun forwardResult() {
        val got = ArrayList<Any?>()
        CallbackRelay(ResultListener { got.add(it) }, 0).accept("r")
        assertEquals(listOf("r"), got)
        assertEquals("Listener is not set.", assertThrows(NullPointerException::class.java) { CallbackRelay().accept("r") }.message)
    }

    /**
     * Mode 1 stores the result, or RequestResult(-3) when given null.
     */
    @Test fun resultOrDefault() {
        val plugin = a_2()
        CallbackRelay(plugin, 1).accept(null)
        assertEquals(RequestResult(-3), plugin.result)
        CallbackRelay(plugin, 1).accept(RequestResult(2))
        assertEquals(RequestResult(2), plugin.result)
    }

    /**
     * Mode 2 passes a key's first result to all its listeners; a second result reaches none.
     */
    @Test fun fanOutOnce() {
        val got = ArrayList<Any?>()
        RequestRegistry.pending["k"] = arrayListOf(ResultListener { got.add(it) }, ResultListener { got.add(it) })
        CallbackRelay("k", 2).accept(RequestResult(1))
        CallbackRelay("k", 2).accept(RequestResult(5))
        assertEquals(listOf(RequestResult(1), RequestResult(1)), got)
    }
}

package app.versioning

import org.junit.Assert.*
import org.junit.Test

class LibraryVersionTest {
    private val v = LibraryVersion("a", "1")

    @Test fun equality() {
        assertEquals(v, LibraryVersion("a", "1"))
        // Equality needs both fields to match, and the "a/1" string form never equals a
        // LibraryVersion.
        assertEquals(listOf(false, false, false), listOf(LibraryVersion("a", "2"), LibraryVersion("b", "1"), "a/1").map { v == it })
        assertThrows(NullPointerException::class.java) { LibraryVersion("a", null) }
        // Both arguments are required; a null name fails with the message "Null libraryName".
        assertEquals("Null libraryName", assertThrows(NullPointerException::class.java) { LibraryVersion(null, "1") }.message)
    }

    @Test fun hash() {
        assertEquals(v.hashCode(), LibraryVersion("a", "1").hashCode())
        assertNotEquals(v.hashCode(), LibraryVersion("a", "2").hashCode())
    }

    @Test fun text() {
        assertEquals("LibraryVersion{libraryName=a, version=1}", v.toString())
    }
}

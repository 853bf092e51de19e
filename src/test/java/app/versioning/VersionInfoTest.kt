package app.versioning

import org.junit.Assert.assertEquals
import org.junit.Test

class VersionInfoTest {
    @Test fun versionString() {
        val registry = MessagingHelper(3)
        val v = VersionInfo(linkedSetOf(LibraryVersion("a", "1"), LibraryVersion("b", "2")), registry)
        assertEquals("a/1 b/2", v.getVersions())
        (registry.target as MutableSet<Any>).add(LibraryVersion("c", "3"))
        assertEquals("a/1 b/2 c/3", v.getVersions())
    }
}

// Stand-in for Tika's Metadata: values by name.
package org.apache.tika.metadata

class Metadata {
    private val values = LinkedHashMap<String, MutableList<String>>()

    fun add(name: String, value: String) {
        values.getOrPut(name) { ArrayList() } += value
    }

    fun get(name: String) = values[name]?.firstOrNull()
}

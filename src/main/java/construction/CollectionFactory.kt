package construction

import java.util.ArrayDeque
import java.util.TreeMap
import java.util.TreeSet
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentSkipListMap

/** 1 sorted set, 2 set, 3 queue, 4 other collection, 5 concurrent navigable map, 6 concurrent map, 7 sorted map, else map. */
class CollectionFactory(@JvmField val kind: Int) : ObjectFactory {
    /**
     * Each call gives a new, empty instance; kinds outside 1 to 7 give a LinkedHashMap.
     */
    override fun construct(): Any = when (kind) {
        // No comparator is given, so elements must be Comparable.
        1 -> TreeSet<Any?>()
        2 -> LinkedHashSet<Any?>()
        3 -> ArrayDeque<Any?>()
        4 -> ArrayList<Any?>()
        5 -> ConcurrentSkipListMap<Any?, Any?>()
        6 -> ConcurrentHashMap<Any?, Any?>()
        7 -> TreeMap<Any?, Any?>()
        else -> LinkedHashMap<Any?, Any?>()
    }
}

package metadata

import usecase.TagBundle

/**
 * Every field is fixed at construction, and timestamp returns the time given.
 */
class ImmutableImageInfo(@JvmField val transform: Any?, @JvmField val tags: TagBundle, private val time: Long) {
    fun timestamp() = time
}

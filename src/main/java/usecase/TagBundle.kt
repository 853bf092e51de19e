package usecase

class TagBundle(@JvmField val tags: Map<String, Any?>) {
    companion object {
        /**
         * One shared bundle with no tags.
         */
        @JvmField val EMPTY = TagBundle(emptyMap())
    }
}

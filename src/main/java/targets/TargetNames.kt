package targets

object TargetNames {
    /**
     * Names come out in this order: describe(5) gives PREVIEW|IMAGE_CAPTURE, and other bits are
     * ignored.
     */
    private val names = listOf(1 to "PREVIEW", 2 to "VIDEO_CAPTURE", 4 to "IMAGE_CAPTURE")

    /** The names of the target bits, joined by "|". */
    @JvmStatic
    fun describe(targets: Int) = names.filter { targets and it.first != 0 }.joinToString("|") { it.second }
}

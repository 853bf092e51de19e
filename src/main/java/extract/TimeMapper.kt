package extract

/** Maps a time in microseconds to a sample index. */
fun interface TimeMapper {
    fun toClampedTime(time: Long): Long
}

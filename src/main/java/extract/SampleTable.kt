package extract

/** The samples of a constant-rate stream. */
class SampleTable(@JvmField val sampleRate: Int, @JvmField val sampleCount: Long)

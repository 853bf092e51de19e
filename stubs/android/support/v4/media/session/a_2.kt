// Stand-in for the emoji font loader's callback (obfuscated name): told the font's bytes (k) or the failure (l).
package android.support.v4.media.session

interface a_2 {
    fun k(font: ByteArray)

    fun l(t: Throwable)
}

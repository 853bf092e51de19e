package app.camera.support

object StringHelper {
    /** Appends [value] then [tail] to [builder]; returns the text. */
    @JvmStatic
    fun appendTail(builder: StringBuilder, value: String, tail: String) = builder.append(value).append(tail).toString()
}

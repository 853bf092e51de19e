package app.camera.support

object StringHelper {
    /** Appends [value] then [tail] to [builder]; returns the text. */
    @JvmStatic
    fun appendTail(builder: StringBuilder, value: String, tail: String) = builder.append(value).append(tail).toString()

    /** Puts [width] under [widthKey] and [height] under [heightKey]. */
    @JvmStatic
    fun putDimensions(width: Int, map: HashMap<String, Any>, widthKey: String, height: Int, heightKey: String) {
        // Both puts replace earlier values under the same keys; equal keys leave only the height.
        map[widthKey] = width
        map[heightKey] = height
    }
}

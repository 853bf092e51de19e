// Stand-in for Flutter's StandardMessageCodec (see MessageCodec).
package io.flutter.plugin.common

open class StandardMessageCodec : MessageCodec<Any?> {
    companion object {
        @JvmField
        val INSTANCE = StandardMessageCodec()
    }
}

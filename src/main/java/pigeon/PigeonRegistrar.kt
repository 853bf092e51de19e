package pigeon

import camera.FallbackCodec
import io.flutter.plugin.common.MessageCodec

/** Registrar of the pigeon APIs; its codec is the one their channels use. */
open class PigeonRegistrar(private val codec: MessageCodec<Any?> = FallbackCodec(0)) {
    /**
     * Returns the constructor's codec, which is FallbackCodec(0) when none is given.
     */
    fun getCodec() = codec
}

package camera

import io.flutter.plugin.common.StandardMessageCodec

/** The default pigeon codec, used when no api registrar gives one; [kind] names the plug-in's codec. */
open class FallbackCodec(kind: Int) : StandardMessageCodec()

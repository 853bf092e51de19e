package F5

typealias o_2 = camera.FallbackCodec

// Stand-in for Flutter's KeyboardMap: a physical key with its logical key.
package io.flutter.embedding.android

class KeyboardMap {
    class KeyPair(@JvmField val physicalKey: Long, @JvmField val logicalKey: Long)
}

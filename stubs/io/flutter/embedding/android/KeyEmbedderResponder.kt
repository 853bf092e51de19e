// Stand-in for Flutter's KeyEmbedderResponder (its obfuscated synthesis step a): the keys it holds pressed.
package io.flutter.embedding.android

import android.view.KeyEvent

class KeyEmbedderResponder {
    /** Logical key by physical key, while pressed. */
    val pressingRecords = HashMap<Long, Long>()

    companion object {
        /** Synthesizes the release of [pair]'s key at [event]'s time: it is no longer pressed. */
        @JvmStatic
        fun a(responder: KeyEmbedderResponder, pair: KeyboardMap.KeyPair, event: KeyEvent) {
            // Only the record is dropped here; the real responder also sends the synthesized
            // key-up event to the framework.
            responder.pressingRecords.remove(pair.physicalKey)
        }
    }
}

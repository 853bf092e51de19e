// Stand-in for androidx.window's ExtensionEmbeddingBackend: its split listener wrapper hands split infos to the wrapped callback.
package androidx.window.embedding

import java.util.function.Consumer

class ExtensionEmbeddingBackend {
    class SplitListenerWrapper(private val callback: Consumer<List<Any?>>) {
        companion object {
            @JvmStatic
            fun a(wrapper: SplitListenerWrapper, splitInfos: ArrayList<Any?>) = wrapper.callback.accept(splitInfos)
        }
    }
}

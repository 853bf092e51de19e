// Stand-in for Tika's ExternalEmbedder: its stream pump copies what one stream gives to another.
package org.apache.tika.embedder

import java.io.InputStream
import java.io.OutputStream

class ExternalEmbedder {
    companion object {
        @JvmStatic
        fun a(input: InputStream, output: OutputStream) {
            input.copyTo(output)
            output.flush()
        }
    }
}

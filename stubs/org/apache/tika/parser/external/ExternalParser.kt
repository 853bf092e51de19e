// Stand-in for Tika's ExternalParser (its obfuscated metadata step c): metadata from a tool's output lines.
package org.apache.tika.parser.external

import java.io.InputStream
import java.util.regex.Pattern
import org.apache.tika.metadata.Metadata

class ExternalParser(private val metadataPatterns: Map<Pattern, String>) {
    companion object {
        /** Adds, for each output line a pattern finds, its first group (or the line) under the pattern's name. */
        @JvmStatic
        fun c(parser: ExternalParser, stream: InputStream, metadata: Metadata) = stream.bufferedReader().forEachLine { line ->
            for ((pattern, name) in parser.metadataPatterns) {
                val m = pattern.matcher(line)
                if (m.find()) metadata.add(name, if (m.groupCount() > 0) m.group(1) else line)
            }
        }
    }
}

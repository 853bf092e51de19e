// Stand-in for Flutter's MessageCodec: the in-process messenger passes objects, so a codec only names the format.
package io.flutter.plugin.common

interface MessageCodec<T>

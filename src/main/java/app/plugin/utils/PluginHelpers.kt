package app.plugin.utils

import adapters.FutureResolver
import android.app.Activity
import android.view.View
import androidx.concurrent.futures.CallbackToFutureAdapter
import app.util.MiscUtils
import camera.CameraApiHost
import camera.CameraSelectorHandler
import camera.FallbackCodec
import camera.VideoCaptureHandler
import coroutines.PendingValue
import coroutines.ResumeTarget
import dispatch.ResumeDispatch
import pending.PendingFuture as ListenableResult
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec
import java.lang.reflect.Constructor
import java.lang.reflect.Field
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import parsing.ParsableBytes
import recycler.ListLayoutManager
import recycler.ListLayoutParams
import recycler.ListState
import resolution.ResolutionState
import results.Failures
import scroll.OrientationGuide
import values.NamedValue
import webview.ClientCertRequestApi
import webview.ClientCertRequestHandler

/**
 * Static helpers shared by the plugin code, plus abstract reflection lookups
 * that subclasses implement.
 */
abstract class PluginHelpers {

    abstract fun resolveFieldMethod(clazz: Class<out Any>, field: Field): Method

    abstract fun resolveConstructor(clazz: Class<out Any>): Constructor<out Any>

    abstract fun getRecordComponentNames(clazz: Class<out Any>): Array<String>

    abstract fun isSupportedType(clazz: Class<out Any>): Boolean

    companion object {

        @JvmField
        var currentActivity: Activity? = null

        @JvmField
        var activityBinding: ActivityPluginBinding? = null

        @JvmStatic
        fun asListenableFuture(deferred: PendingValue): ListenableResult {
            // The label passed here names the conversion, and 19 selects the resolver's mode.
            return CallbackToFutureAdapter.getFuture(FutureResolver(deferred, 19, "Deferred.asListenableFuture"))
        }

        @JvmStatic
        fun createNamedValue(name: String): NamedValue {
            return NamedValue(name)
        }

        @JvmStatic
        fun createProxy(type: Class<*>, handler: InvocationHandler?): Any? {
            // A null handler gives null and no proxy is created.
            if (handler == null) {
                return null
            }
            // The proxy uses this class's class loader and implements only the given interface.
            return type.cast(Proxy.newProxyInstance(PluginHelpers::class.java.classLoader, arrayOf(type), handler))
        }

        @JvmStatic
        fun computeScrollOffset(
            state: ListState,
            orientation: OrientationGuide,
            startChild: View?,
            endChild: View?,
            layoutManager: ListLayoutManager,
            smoothScrollbar: Boolean,
        ): Int {
            // An empty layout, an empty list or a missing edge child gives an offset of 0.
            if (layoutManager.childCount() != 0 && state.itemCount() != 0 && startChild != null && endChild != null) {
                // Without a smooth scrollbar this path always ends in a NullPointerException.
                if (!smoothScrollbar) {
                    (startChild.layoutParams as ListLayoutParams).javaClass
                    throw NullPointerException()
                }
                // The span runs from the decorated start of the first child to the decorated end
                // of the last, capped at the total space; edges 10 and 250 with a total space of
                // 200 give 200.
                val span = orientation.decoratedEnd(endChild) - orientation.decoratedStart(startChild)
                return Math.min(orientation.totalSpace(), span)
            }
            return 0
        }

        @JvmStatic
        fun computeScrollRange(
            state: ListState,
            orientation: OrientationGuide,
            startChild: View?,
            endChild: View?,
            layoutManager: ListLayoutManager,
            smoothScrollbar: Boolean,
        ): Int {
            if (layoutManager.childCount() != 0 && state.itemCount() != 0 && startChild != null && endChild != null) {
                // With a smooth scrollbar this path always throws; otherwise the range is the item
                // count.
                if (smoothScrollbar) {
                    orientation.decoratedEnd(endChild)
                    orientation.decoratedStart(startChild)
                    (startChild.layoutParams as ListLayoutParams).javaClass
                    throw NullPointerException()
                }
                return state.itemCount()
            }
            return 0
        }

        /**
         * Interleaves two strings character by character.
         *
         * This method interleaves two input strings `str1` and `str2` by taking one character
         * from `str1`, followed by one character from `str2`, and so on. It follows these rules:
         *
         * - `str1` must be exactly as long as `str2` or one character longer. Otherwise an
         * [IllegalArgumentException] is thrown.
         * - The resulting string is constructed by interleaving characters from `str1` and `str2`.
         * If `str1` is one character longer, its last character ends the result.
         *
         * Example usage:
         * ```
         * val result = interleave("abc", "123")
         * println(result) // Output: "a1b2c3"
         *
         * val result2 = interleave("xyz", "12")
         * println(result2) // Output: "x1y2z"
         * ```
         *
         * @param str1 The first input string.
         * @param str2 The second input string.
         * @return The result of interleaving `str1` and `str2`.
         * @throws IllegalArgumentException Thrown if the lengths of `str1` and `str2` are not
         * compatible for interleaving.
         */
        @JvmStatic
        fun interleave(str1: String, str2: String): String {
            // The length difference must be 0 or 1, so "ab" with "123" is rejected, as is "abc"
            // with "1".
            if (str1.length - str2.length > 1 || str1.length - str2.length < 0) {
                throw IllegalArgumentException("Invalid input received")
            }

            val sb: StringBuilder = StringBuilder(str1.length + str2.length)
            // The loop follows str1, so when str1 is one character longer its last character is
            // appended with nothing after it.
            for (i: Int in str1.indices) {
                sb.append(str1[i])
                if (str2.length > i) {
                    sb.append(str2[i])
                }
            }

            return sb.toString()
        }

        /**
         * Reads the program clock reference from the TS packet that starts at the given position.
         *
         * The value is returned only when the packet has no transport error, belongs to [pid] and
         * carries a PCR in its adaptation field; otherwise the unset time value
         * (-9223372036854775807) is returned.
         *
         * @param pcrBuffer The buffer holding the TS packet.
         * @param pcrPacketStartPosition The position within `pcrBuffer` where the TS packet begins.
         * @param pid The Program Identifier (PID) the packet must carry.
         *
         * @return The 33-bit PCR base, or the unset time value if none can be read.
         */
        @JvmStatic
        fun readPcrTimestamp(pcrBuffer: ParsableBytes, pcrPacketStartPosition: Int, pid: Int): Long {
            pcrBuffer.setPosition(pcrPacketStartPosition)
            // Five bytes are needed: four for the header (the sync byte first), then the
            // adaptation length.
            return if (pcrBuffer.bytesLeft() < 5) {
                -9223372036854775807L // Not enough data to read from.
            } else {
                val header: Int = pcrBuffer.readUnsignedByte() shl 24 or pcrBuffer.readUnsignedInt24()
                // A set top bit of the 24 header bits is the transport error indicator.
                if ((header and 0x800000) != 0) {
                    -9223372036854775807L // The packet is corrupt.
                } else if (((header and 0x1FFF00) shr 8) != pid) {
                    -9223372036854775807L // The PID does not match.
                } else {
                    // Each read here moves the buffer, so the order counts: the adaptation-field
                    // flag, then an adaptation length of at least 7, then at least 7 bytes left,
                    // then the PCR flag (0x10) in the flags byte.
                    if ((header and 0x20) == 32 && pcrBuffer.readUnsignedByte() >= 7 && pcrBuffer.bytesLeft() >= 7 && (pcrBuffer.readUnsignedByte() and 0x10) == 0x10) {
                        val pcrBytes = ByteArray(6)
                        pcrBuffer.readBytes(pcrBytes, 0, pcrBytes.size)
                        // The 33-bit base fills four whole bytes and the top bit of the fifth:
                        // byte 0 goes to bits 25..32 and byte 4 adds only its highest bit. Bytes
                        // 0x00 0x00 0x00 0x01 0x80 give 2 + 1 = 3.
                        return ((pcrBytes[0].toLong() and 0xFF) shl 25) or ((pcrBytes[1].toLong() and 0xFF) shl 17) or
                            ((pcrBytes[2].toLong() and 0xFF) shl 9) or ((pcrBytes[3].toLong() and 0xFF) shl 1) or ((pcrBytes[4].toLong() and 0xFF) shr 7)
                    } else {
                        return -9223372036854775807L
                    }
                }
            }
        }

        @JvmStatic
        fun mergeSelections(mergeTo: ResolutionState?, keys: Array<String>?, selections: Map<String, *>): ResolutionState? {
            if (mergeTo == null) {
                if (keys != null) {
                    // Only a null mergeTo with a non-empty keys array builds a result here; an empty
                    // keys array returns null here, and a null one falls through and returns null.
                    return keys.let {
                        when (keys.size) {
                            1 -> selections[keys.first()] as ResolutionState?
                            in 2..Int.MAX_VALUE -> ResolutionState().also { merged ->
                                keys.forEach { merged.merge(selections[it] as ResolutionState?) }
                            }
                            else -> null
                        }
                    }
                }
            } else {
                // A non-null mergeTo is updated in place and returned, so the caller's object
                // receives every merged selection.
                return mergeTo.also { target ->
                    keys?.let {
                        when (keys.size) {
                            1 -> target.merge(selections[keys.first()] as ResolutionState?)
                            in 2..Int.MAX_VALUE -> keys.forEach { target.merge(selections[it] as ResolutionState?) }
                        }
                    }
                }
            }

            return mergeTo
        }

        @JvmStatic
        fun setUpCameraSelectorMessages(binaryMessenger: BinaryMessenger, api: CameraApiHost?) {
            // If api is null, a fallback codec is used and every channel gets a null handler, so
            // channels registered before are cleared.
            val codec: MessageCodec<Any?> = if (api != null) api.registrar.codec() else FallbackCodec(0)
            BasicMessageChannel<Any?>(
                binaryMessenger,
                "dev.flutter.pigeon.camera_android_camerax.CameraSelector.pigeon_defaultConstructor",
                codec,
            ).apply {
                if (null != api) {
                    // The second argument picks the handler's operation and matches this channel's
                    // name: 0 through 3 in channel order.
                    setMessageHandler(CameraSelectorHandler(api, 0))
                } else {
                    setMessageHandler(null)
                }
            }
            BasicMessageChannel<Any?>(
                binaryMessenger,
                "dev.flutter.pigeon.camera_android_camerax.CameraSelector.defaultBackCamera",
                codec,
            ).apply {
                if (null != api) {
                    setMessageHandler(CameraSelectorHandler(api, 1))
                } else {
                    setMessageHandler(null)
                }
            }
            BasicMessageChannel<Any?>(
                binaryMessenger,
                "dev.flutter.pigeon.camera_android_camerax.CameraSelector.defaultFrontCamera",
                codec,
            ).apply {
                if (null != api) {
                    setMessageHandler(CameraSelectorHandler(api, 2))
                } else {
                    setMessageHandler(null)
                }
            }
            BasicMessageChannel<Any?>(
                binaryMessenger,
                "dev.flutter.pigeon.camera_android_camerax.CameraSelector.filter",
                codec,
            ).apply {
                if (null != api) {
                    setMessageHandler(CameraSelectorHandler(api, 3))
                } else {
                    setMessageHandler(null)
                }
            }
        }

        @JvmStatic
        fun setUpClientCertRequestMessages(binaryMessenger: BinaryMessenger, api: ClientCertRequestApi?) {
            val registrar = api?.registrar
            // The codec comes from the registrar when there is one, and otherwise from a fallback
            // codec.
            val codec: MessageCodec<Any?> = if (registrar != null) registrar.codec() else FallbackCodec(2)
            BasicMessageChannel<Any?>(
                binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.ClientCertRequest.cancel", codec
            ).apply {
                if (null != api) {
                    setMessageHandler(ClientCertRequestHandler(api, 0))
                } else {
                    setMessageHandler(null)
                }
            }
            BasicMessageChannel<Any?>(
                binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.ClientCertRequest.ignore", codec
            ).apply {
                if (null != api) {
                    setMessageHandler(ClientCertRequestHandler(api, 1))
                } else {
                    setMessageHandler(null)
                }
            }
            BasicMessageChannel<Any?>(
                binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.ClientCertRequest.proceed", codec
            ).apply {
                if (null != api) {
                    setMessageHandler(ClientCertRequestHandler(api, 2))
                } else {
                    setMessageHandler(null)
                }
            }
        }

        @JvmStatic
        fun setUpVideoCaptureMessages(binaryMessenger: BinaryMessenger, api: CameraApiHost?) {
            // A null api clears all three channel handlers.
            val codec: MessageCodec<Any?> = if (api != null) api.registrar.codec() else FallbackCodec(0)
            BasicMessageChannel<Any?>(
                binaryMessenger,
                "dev.flutter.pigeon.camera_android_camerax.VideoCapture.withOutput",
                codec,
            ).apply {
                if (null != api) {
                    setMessageHandler(VideoCaptureHandler(api, 0))
                } else {
                    setMessageHandler(null)
                }
            }
            BasicMessageChannel<Any?>(
                binaryMessenger,
                "dev.flutter.pigeon.camera_android_camerax.VideoCapture.getOutput",
                codec,
            ).apply {
                if (null != api) {
                    setMessageHandler(VideoCaptureHandler(api, 1))
                } else {
                    setMessageHandler(null)
                }
            }
            BasicMessageChannel<Any?>(
                binaryMessenger,
                "dev.flutter.pigeon.camera_android_camerax.VideoCapture.setTargetRotation",
                codec,
            ).apply {
                if (null != api) {
                    setMessageHandler(VideoCaptureHandler(api, 2))
                } else {
                    setMessageHandler(null)
                }
            }
        }

        /**
         * Starts [block] on its intercepted continuation; if dispatching fails, [completion]
         * receives the failure and the exception is rethrown.
         */
        @JvmStatic
        fun startCoroutineSafely(block: (Any?, Any?) -> Any?, receiver: ResumeTarget, completion: ResumeTarget) {
            // Creating the continuation, intercepting it and resuming it all sit inside the try,
            // so a failure in any of these steps is reported.
            try {
                ResumeDispatch.resumeCancellable(
                    MiscUtils.intercepted(MiscUtils.createCoroutine(block, receiver, completion)),
                    Unit,
                    null,
                )
                return
            } catch (e: Throwable) {
                // Completion gets the failure before it is rethrown, so a caller waiting on it
                // does not hang.
                completion.resumeWith(Failures.createFailure(e))
                throw e
            }
        }

        @JvmStatic
        fun checkElementIndex(index: Int, size: Int) {
            // Valid indexes run from 0 through size - 1.
            checkElementIndex(index, size, "index")
        }

        @JvmStatic
        fun checkPositionIndexes(start: Int, end: Int, size: Int) {
            // The message names the first bound that is broken: a bad start, then a bad end, then
            // an end below start.
            if (start < 0 || end < start || end > size) {
                throw IndexOutOfBoundsException(
                    if (start >= 0 && start <= size) {
                        if (end >= 0 && end <= size) {
                            MiscUtils.lenientFormat("end index (%s) must not be less than start index (%s)", end, start)
                        } else {
                            formatPositionIndexMessage("end index", end, size)
                        }
                    } else {
                        formatPositionIndexMessage("start index", start, size)
                    },
                )
            }
        }

        private fun checkElementIndex(index: Int, size: Int, desc: String) {
            if (index < 0 || index >= size) {
                throw IndexOutOfBoundsException(
                    when {
                        index < 0 -> MiscUtils.lenientFormat("%s (%s) must not be negative", desc, index)
                        // A negative size is only checked once the index is not negative, and it
                        // throws IllegalArgumentException from inside the message step instead of
                        // IndexOutOfBoundsException.
                        size < 0 -> throw IllegalArgumentException("negative size: " + size)
                        else -> MiscUtils.lenientFormat("%s (%s) must be less than size (%s)", desc, index, size)
                    },
                )
            }
        }

        @JvmStatic
        fun formatPositionIndexMessage(desc: String, index: Int, size: Int): String {
            return when {
                index < 0 -> MiscUtils.lenientFormat("%s (%s) must not be negative", desc, index)
                // As in checkElementIndex, a negative index is reported first, and a negative size
                // throws here.
                size < 0 -> throw IllegalArgumentException("negative size: " + size)
                else -> MiscUtils.lenientFormat("%s (%s) must not be greater than size (%s)", desc, index, size)
            }
        }
    }
}

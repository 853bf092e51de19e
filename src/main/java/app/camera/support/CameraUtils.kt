/*
 * Groups stateless helpers used by the camera and messaging code. It builds a DataSpec from a
 * representation's ranged URI, closes sources quietly, wraps Android logging and legacy camera
 * lookup, probes flash availability with per-device quirk handling, and sends a preference-gated
 * request that toggles proxy retention. Two methods bind Flutter message channel names to handler
 * variants selected by an index. The remaining helpers decode multi-byte UTF-8 sequences into a
 * char array and raise InvalidProtocolBufferException on malformed bytes. The only mutable state
 * is the appContext field.
 */
package app.camera.support

import android.content.Context
import android.content.SharedPreferences
import android.hardware.Camera
import android.hardware.camera2.CameraCharacteristics
import android.media.ImageReader
import android.os.Build
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import androidx.camera.camera2.internal.compat.quirk.FlashAvailabilityBufferUnderflowQuirk
import app.videocall.VideoCallDispatcher
import characteristics.CharacteristicsWrapper
import collect.DefaultHeaders
import androidx.camera.core.AndroidImageReaderProxy
import com.google.protobuf.InvalidProtocolBufferException
import datasource.DataSource
import datasource.DataSpec
import datasource.DataSpecBuilder
import executor.CallbackExecutor
import gmscore.GmsCoreClient
import gmscore.MessengerConnection
import gmscore.RequestMessage
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec
import java.io.IOException
import java.math.RoundingMode
import java.nio.BufferUnderflowException
import listener.ProxyRetentionListener
import logging.CameraLog as Logger
import manifest.RangedUri
import manifest.Representation
import util.MathUtil
import mediautil.MediaUtil
import pigeon.AspectRatioStrategyApi
import pigeon.AspectRatioStrategyMessageHandler
import camera.FallbackCodec as PigeonCodec
import pigeon.RecordingApi
import pigeon.RecordingMessageHandler
import quirks.DeviceQuirks
import registry.ObserverRegistry
import taskutil.TaskHelper

object CameraUtils {
    /**
     * Starts null, and nothing in this object assigns it, so callers must set it before relying on
     * it.
     */
    @JvmField var appContext: Context? = null

    fun buildDataSpec(
        representation: Representation,
        archiveUrl: String,
        rangedUri: RangedUri,
        flags: Int
    ): DataSpec {
        // Copies the ranged URI's offset and length into a builder, resolving its reference
        // against archiveUrl, then turns the builder's fields into a DataSpec.
        val builder = DataSpecBuilder()
        builder.uri = MediaUtil.resolveUri(archiveUrl, rangedUri.referenceUri)
        builder.position = rangedUri.start
        builder.length = rangedUri.length
        val cacheKey = representation.getCacheKey()
        // When the representation has no cache key, the key falls back to the reference resolved
        // against the first base URL rather than archiveUrl, so baseUrls must be non-empty in that
        // case.
        builder.key = cacheKey ?: MediaUtil.resolveUri(representation.baseUrls[0].url, rangedUri.referenceUri).toString()
        builder.flags = flags
        builder.httpRequestHeaders = DefaultHeaders.EMPTY
        // The check runs after the fields are set but before construction, so a null resolved URI
        // fails here rather than inside DataSpec.
        MediaUtil.checkNotNull(builder.uri, "The uri must be set.")
        // httpMethod keeps the builder's default because it is never assigned here, and the third
        // constructor argument is passed as null.
        return DataSpec(
            builder.uri,
            builder.httpMethod,
            null,
            builder.httpRequestHeaders,
            builder.position,
            builder.length,
            builder.key,
            builder.flags
        )
    }

    /**
     * A null source is a no-op, and an IOException from close is swallowed so cleanup paths don't
     * throw; other exception types still propagate.
     */
    fun closeQuietly(closeable: DataSource?) {
        if (closeable != null) {
            try {
                closeable.close()
            } catch (e: IOException) {
            }
        }
    }

    fun createImageReader(width: Int, height: Int, format: Int, maxImages: Int): AndroidImageReaderProxy {
        // maxImages bounds how many images can be acquired from the reader at the same time.
        return AndroidImageReaderProxy(ImageReader.newInstance(width, height, format, maxImages))
    }

    fun logDebug(tag: String, format: String, arg: Any?) {
        // Both log helpers prefix the tag, so loggability has to be configured for the prefixed
        // tag rather than the bare one.
        val logTag = "TRuntime." + tag
        // The format call only runs when debug logging is enabled for the tag.
        if (Log.isLoggable(logTag, Log.DEBUG)) {
            Log.d(logTag, String.format(format, arg))
        }
    }

    fun logError(tag: String, message: String, exception: Exception?) {
        val logTag = "TRuntime." + tag
        // Unlike logDebug, the message is passed through without formatting, and the exception's
        // stack trace is attached.
        if (Log.isLoggable(logTag, Log.ERROR)) {
            Log.e(logTag, message, exception)
        }
    }

    // Cubic ease-in-out starting at 0, covering half the change on each side of the midpoint.
    fun easeInOutCubic(t: Float, change: Float, duration: Float): Float {
        // The elapsed time t is measured in half-durations, so progress runs 0..2 across the whole
        // duration.
        val progress = t / (duration / 2.0f)
        // Example for the first half: t = duration / 4 gives progress 0.5, so the result is change
        // / 2 * 0.125 = change / 16.
        val changeHalved = change / 2.0f
        if (progress < 1.0f) {
            return 0.0f + changeHalved * progress * progress * progress
        }
        // Shifting progress to -1..0 makes the second half mirror the first. For example, t = duration
        // gives progress 2, so shifted = 0 and the result is the full change.
        val shifted = progress - 2.0f
        return (shifted * shifted * shifted + 2.0f) * changeHalved + 0.0f
    }

    // A negative id selects the first back-facing camera, falling back to camera 0.
    fun findCameraId(cameraId: Int): Int {
        // Uses the legacy Camera API, and returns -1 when the device reports no cameras, whatever
        // id was requested.
        val cameraCount: Int = Camera.getNumberOfCameras()
        if (cameraCount == 0) {
            Log.w("D.e", "No cameras!")
            return -1
        }
        var resolvedId = cameraId
        var isExplicitId = true
        // The scan stops at the first back-facing camera; if there is none, resolvedId ends equal
        // to cameraCount.
        if (resolvedId < 0) {
            isExplicitId = false
            resolvedId = 0
            while (true) {
                if (resolvedId < cameraCount) {
                    val info: Camera.CameraInfo = Camera.CameraInfo()
                    Camera.getCameraInfo(resolvedId, info)
                    if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                        break
                    }
                    resolvedId++
                } else {
                    break
                }
            }
        }
        // Example with 3 cameras: id 1 returns 1, and id 5 returns -1 because it was explicit. Id
        // -1 with no back camera scans up to 3 and falls through to 0.
        if (resolvedId < cameraCount) {
            return resolvedId
        }
        if (isExplicitId) {
            return -1
        }
        return 0
    }

    fun getMessagingPreferences(context: Context): SharedPreferences {
        // Prefers the application context, falling back to the given context when that is null;
        // the file is opened in private mode.
        return (context.applicationContext ?: context).getSharedPreferences(
            "com.google.firebase.messaging",
            Context.MODE_PRIVATE
        )
    }

    fun isFlashAvailable(dispatcher: VideoCallDispatcher): Boolean {
        val isAvailable =
            try {
                (dispatcher.target as CharacteristicsWrapper)
                    .get(CameraCharacteristics.FLASH_INFO_AVAILABLE)
            } catch (e: BufferUnderflowException) {
                // A BufferUnderflowException is logged at debug level on devices with the known
                // quirk and as an error otherwise; either way the catch yields false.
                if (DeviceQuirks.current.get(FlashAvailabilityBufferUnderflowQuirk::class.java) != null) {
                    Logger.debug(
                        "FlashAvailability",
                        String.format(
                            "Device is known to throw an exception while checking flash availability. Flash is not available. [Manufacturer: %s, Model: %s, API Level: %d].",
                            Build.MANUFACTURER,
                            Build.MODEL,
                            Build.VERSION.SDK_INT
                        )
                    )
                } else {
                    Logger.error(
                        "FlashAvailability",
                        String.format(
                            "Exception thrown while checking for flash availability on device not known to throw exceptions during this check. Please file an issue at https://issuetracker.google.com/issues/new?component=618491&template=1257717 with this error message [Manufacturer: %s, Model: %s, API Level: %d].\nFlash is not available.",
                            Build.MANUFACTURER,
                            Build.MODEL,
                            Build.VERSION.SDK_INT
                        ),
                        e
                    )
                }
                false
            }
        // Null here means the key was absent, since the exception path already produced false.
        if (isAvailable == null) {
            Logger.warn(
                "FlashAvailability",
                "Characteristics did not contain key FLASH_INFO_AVAILABLE. Flash is not available."
            )
        }
        return isAvailable ?: false
    }

    fun toLong(obj: Any?): kotlin.Long? {
        // Widens Int and passes Long through; null and every other type, including other numeric
        // types such as Short, give null.
        if (obj is Int) {
            return obj.toLong()
        }
        if (obj is kotlin.Long) {
            return obj
        }
        return null
    }

    fun setProxyRetention(context: Context, firebaseMessaging: ObserverRegistry, retain: Boolean) {
        // Before Android Q the method does nothing, not even a preference read.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val preferences = getMessagingPreferences(context)
            // A request is sent only when the stored value is missing or differs from retain, so
            // repeated calls with the same value are skipped.
            if (!preferences.contains("proxy_retention") || preferences.getBoolean("proxy_retention", false) != retain) {
                val gmsCore = (firebaseMessaging.delegate as GmsCoreClient)
                val task =
                    if (gmsCore.metadata.getVersionCode() >= 241100000) {
                        val bundle = Bundle()
                        bundle.putBoolean("proxy_retention", retain)
                        val connection = MessengerConnection.getInstance(gmsCore.context)
                        // Request ids come from a counter on the shared connection, incremented
                        // under its lock so concurrent callers get distinct ids.
                        val requestId = synchronized(connection) {
                            connection.nextRequestId++
                        }
                        connection.send(
                            RequestMessage(
                                requestId,
                                4,
                                bundle,
                                0
                            )
                        )
                    } else {
                        TaskHelper.failedTask<Any?>(IOException("SERVICE_NOT_AVAILABLE"))
                    }
                // The listener is attached to both the sent request and the failed task, and
                // receives the context and the requested retain value.
                task.addListener(
                    CallbackExecutor(0),
                    ProxyRetentionListener(context, retain, 0)
                )
            }
        }
    }

    fun setUpRecordingApi(binaryMessenger: BinaryMessenger, api: RecordingApi?) {
        // Registers four channels (close, pause, resume, stop) with handler indices 0 to 3; a null
        // api clears all four handlers instead.
        val registrar = api?.pigeonRegistrar
        // All channels share one codec: the registrar's when the api supplies one, otherwise a
        // fallback codec.
        val codec: MessageCodec<Any?> = if (registrar != null) registrar.getCodec() else PigeonCodec(0)
        val channel = BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.Recording.close", codec)
        if (api != null) {
            channel.setMessageHandler(RecordingMessageHandler(api, 0))
        } else {
            channel.setMessageHandler(null)
        }
        val channel2 = BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.Recording.pause", codec)
        if (api != null) {
            channel2.setMessageHandler(RecordingMessageHandler(api, 1))
        } else {
            channel2.setMessageHandler(null)
        }
        val channel3 = BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.Recording.resume", codec)
        if (api != null) {
            channel3.setMessageHandler(RecordingMessageHandler(api, 2))
        } else {
            channel3.setMessageHandler(null)
        }
        val channel4 = BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.Recording.stop", codec)
        if (api != null) {
            channel4.setMessageHandler(RecordingMessageHandler(api, 3))
        } else {
            channel4.setMessageHandler(null)
        }
    }

    fun setUpAspectRatioStrategyApi(binaryMessenger: BinaryMessenger, api: AspectRatioStrategyApi?) {
        // Same pattern with five channels, indices 0 to 4 in registration order; a null api clears
        // all five handlers.
        val registrar = api?.pigeonRegistrar
        val codec: MessageCodec<Any?> = if (registrar != null) registrar.getCodec() else PigeonCodec(0)
        val channel = BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.AspectRatioStrategy.pigeon_defaultConstructor", codec)
        if (api != null) {
            channel.setMessageHandler(AspectRatioStrategyMessageHandler(api, 0))
        } else {
            channel.setMessageHandler(null)
        }
        val channel2 = BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.AspectRatioStrategy.ratio_16_9FallbackAutoStrategy", codec)
        if (api != null) {
            channel2.setMessageHandler(AspectRatioStrategyMessageHandler(api, 1))
        } else {
            channel2.setMessageHandler(null)
        }
        val channel3 = BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.AspectRatioStrategy.ratio_4_3FallbackAutoStrategy", codec)
        if (api != null) {
            channel3.setMessageHandler(AspectRatioStrategyMessageHandler(api, 2))
        } else {
            channel3.setMessageHandler(null)
        }
        val channel4 = BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.AspectRatioStrategy.getFallbackRule", codec)
        if (api != null) {
            channel4.setMessageHandler(AspectRatioStrategyMessageHandler(api, 3))
        } else {
            channel4.setMessageHandler(null)
        }
        val channel5 = BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.AspectRatioStrategy.getPreferredAspectRatio", codec)
        if (api != null) {
            channel5.setMessageHandler(AspectRatioStrategyMessageHandler(api, 4))
        } else {
            channel5.setMessageHandler(null)
        }
    }

    /**
     * When startTimeUs is below elapsedTimeUs the added offset is negative, so the timestamp moves
     * earlier.
     */
    fun adjustTimestamp(timestampUs: kotlin.Long, startTimeUs: kotlin.Long, elapsedTimeUs: kotlin.Long, divisor: Int): kotlin.Long {
        // Converts the offset between start and elapsed time from units of 1/divisor second into
        // microseconds, rounding toward negative infinity.
        return timestampUs + MathUtil.scaleLargeValue(startTimeUs - elapsedTimeUs, 1000000L, divisor, RoundingMode.FLOOR)
    }

    fun writeParcelable(parcel: Parcel, parcelable: Parcelable?) {
        // A presence flag of 0 or 1 comes before the payload, so the reader must consume the flag
        // first and read the parcelable's fields only when it is 1.
        if (parcelable == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcelable.writeToParcel(parcel, 0)
        }
    }

    // Writes the decoded code point as a surrogate pair.
    @Throws(InvalidProtocolBufferException::class)
    fun decodeUtf8FourByte(b1: Byte, b2: Byte, b3: Byte, b4: Byte, chars: CharArray, index: Int) {
        // Besides the trail-byte checks, the shifted sum of the lead's low bits and b2 rejects
        // overlong forms, code points above the Unicode maximum, and leads past the four-byte
        // range.
        if (isInvalidTrailByte(b2) || ((((b1.toInt() shl 28) + (b2 + 112)) shr 30) != 0) || isInvalidTrailByte(b3) || isInvalidTrailByte(b4)) {
            throw InvalidProtocolBufferException("Protocol message had invalid UTF-8.")
        }
        // Three bits from the lead and six from each trail byte form a 21-bit code point.
        val codepoint = ((b1.toInt() and 7) shl 18) or ((b2.toInt() and 63) shl 12) or ((b3.toInt() and 63) shl 6) or (b4.toInt() and 63)
        // Two chars are written, so index + 1 must be within the array. The high surrogate comes
        // from the upper bits and the low surrogate from the lower ten bits.
        chars[index] = ((codepoint ushr 10) + 55232).toChar()
        chars[index + 1] = ((codepoint and 1023) + 56320).toChar()
    }

    @Throws(InvalidProtocolBufferException::class)
    fun decodeUtf8ThreeByte(lead: Byte, middle: Byte, tail: Byte, chars: CharArray, index: Int) {
        // Besides the trail-byte checks, this rejects overlong forms after the lowest three-byte
        // lead and sequences that would encode a UTF-16 surrogate code point.
        if (isInvalidTrailByte(middle) || (lead.toInt() == -32 && middle < -96) || ((lead.toInt() == -19 && middle >= -96) || isInvalidTrailByte(tail))) {
            throw InvalidProtocolBufferException("Protocol message had invalid UTF-8.")
        }
        // Four bits from the lead and six from each trail byte fill a single char.
        chars[index] = (((lead.toInt() and 15) shl 12) or ((middle.toInt() and 63) shl 6) or (tail.toInt() and 63)).toChar()
    }

    @Throws(InvalidProtocolBufferException::class)
    fun decodeUtf8TwoByte(lead: Byte, tail: Byte, chars: CharArray, index: Int) {
        // Leads below this bound are continuation bytes or overlong two-byte forms.
        if (lead < -62 || isInvalidTrailByte(tail)) {
            throw InvalidProtocolBufferException("Protocol message had invalid UTF-8.")
        }
        // Five bits from the lead and six from the trail give the char.
        chars[index] = (((lead.toInt() and 31) shl 6) or (tail.toInt() and 63)).toChar()
    }

    fun isAsciiByte(b: Byte): Boolean {
        // Bytes are signed, so any byte with the high bit set is negative; a non-negative byte is
        // a single-byte ASCII character.
        return b >= 0
    }

    fun isInvalidTrailByte(b: Byte): Boolean {
        // A valid trail byte has the form 10xxxxxx, which as a signed byte lies in -128..-65, so
        // anything greater is invalid.
        return b > -65
    }
}

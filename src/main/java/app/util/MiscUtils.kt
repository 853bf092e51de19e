/*
 * Collects unrelated helpers in the companion of an abstract class whose subclasses supply size
 * scaling, bounds and, optionally, client construction. The helpers cover byte and int array
 * checks, stream copying, number narrowing, lenient string formatting, platform-version fallbacks,
 * coroutine start-up plumbing and registration of Flutter message-channel handlers. The only state
 * they share is the suppressLayoutAvailable flag, which suppressLayoutCompat clears once the
 * hidden method turns out to be missing. No helper needs another to be called first.
 */
package app.util

import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.os.Looper
import android.util.Log
import android.view.ViewGroup
import camera.FallbackCodec
import collect.IntArrayAsList
import com.google.android.gms.common.api.Api
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.internal.ConnectionCallbacks
import com.google.android.gms.common.api.internal.OnConnectionFailedListener
import com.google.android.gms.common.internal.ClientSettings
import com.google.common.base.Preconditions
import com.google.common.base.Strings
import com.journeyapps.barcodescanner.Size
import coroutines.BlockContinuation
import coroutines.BlockRunner
import coroutines.CompletedExceptionally
import coroutines.ContextBlockContinuation
import coroutines.ContinuationImpl
import coroutines.JobStates
import coroutines.ResumeTarget
import coroutines.ScopeCoroutine
import coroutines.SuspendLambda
import coroutines.UnboundBlock
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec
import java.io.FileInputStream
import java.io.IOException
import java.io.OutputStream
import java.util.Arrays
import java.util.Collections
import java.util.logging.Level
import java.util.logging.Logger
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import pigeon.CookieManagerApi
import pigeon.CookieManagerMessageHandler
import pigeon.DeviceOrientationManagerApi
import pigeon.DeviceOrientationManagerMessageHandler
import reflection.ReflectSdkVersion
import reflection.ReflectThrowable

abstract class MiscUtils {
  /**
   * Subclasses decide how size relates to size2, and size2 may be null, so implementations must
   * cope with a missing second size.
   */
  abstract fun computeScale(size: Size, size2: Size?): Float

  abstract fun computeBounds(size: Size, size2: Size?): Rect

  /**
   * Forwards to buildClient with only the two listeners narrowed to their internal types. The
   * context, looper, settings and options pass through untouched.
   */
  open fun buildClientCompat(
    context: Context?,
    looper: Looper?,
    clientSettings: ClientSettings?,
    apiOptions: Any?,
    connectionCallbacks: GoogleApiClient.ConnectionCallbacks?,
    connectionFailedListener: GoogleApiClient.OnConnectionFailedListener?
  ): Api.Client? {
    // Each listener is cast to its internal type, so an argument that is not one throws
    // ClassCastException here.
    return buildClient(
      context,
      looper,
      clientSettings,
      apiOptions,
      connectionCallbacks as ConnectionCallbacks?,
      connectionFailedListener as OnConnectionFailedListener?
    )
  }

  open fun buildClient(
    context: Context?,
    looper: Looper?,
    clientSettings: ClientSettings?,
    apiOptions: Any?,
    connectionCallbacks: ConnectionCallbacks?,
    connectionFailedListener: OnConnectionFailedListener?
  ): Api.Client? {
    // Unless a subclass overrides buildClient, every call, including those made through
    // buildClientCompat, ends here with an exception.
    throw UnsupportedOperationException("buildClient must be implemented")
  }

  companion object {
    /**
     * Shared by all callers. It starts true and only suppressLayoutCompat sets it to false, after
     * a NoSuchMethodError; from then on, calls below API 29 do nothing.
     */
    @JvmField
    var suppressLayoutAvailable = true

    @JvmStatic
    fun addSuppressedCompat(e: Throwable, exception: Throwable) {
      // Throwable.addSuppressed rejects a throwable suppressing itself with
      // IllegalArgumentException, so that case is skipped here.
      if (e !== exception) {
        val sdkVersion = ReflectSdkVersion.sdkVersion
        // Older platforms only offer addSuppressed through reflection.
        if (sdkVersion != null && sdkVersion < Build.VERSION_CODES.KITKAT) {
          // When the reflected handle is null, the ?. call does nothing and the suppressed
          // exception is dropped. A null sdkVersion takes the direct call below instead.
          ReflectThrowable.addSuppressed?.invoke(e, exception)
        } else {
          e.addSuppressed(exception)
        }
      }
    }

    @JvmStatic
    fun regionMatches(i: Int, count: Int, length: Int, a: ByteArray, b: ByteArray): Boolean {
      // Compares length bytes of a, starting at i, with b, starting at count. There is no bounds
      // check, so a window past either end throws ArrayIndexOutOfBoundsException, and length 0
      // returns true. Example: a=[1,2,3], b=[2,3], i=1, count=0, length=2 gives true.
      for (j in 0 until length) {
        val x = a[i + j]
        val y = b[count + j]
        if (x != y) return false
      }
      return true
    }

    @JvmStatic
    fun asIntList(vararg array: Int): MutableList<Int> {
      // An empty argument yields the shared immutable empty list, so callers must not add to it.
      // Any other argument is wrapped with the window 0..size of the array.
      return if (array.isEmpty()) Collections.emptyList()
      else IntArrayAsList(0, array.size, array)
    }

    @JvmStatic
    fun checkOffsetAndCount(size: Long, offset: Long, byteCount: Long) {
      // Kotlin's infix or binds tighter than <, so the first test is (offset or byteCount) < 0,
      // which is true exactly when either is negative. Writing size - offset < byteCount instead
      // of offset + byteCount > size avoids overflow. Example: size=10, offset=8, byteCount=3
      // gives 2 < 3 and throws.
      if (offset or byteCount < 0 || offset > size || size - offset < byteCount) {
        throw ArrayIndexOutOfBoundsException("size=" + size + " offset=" + offset + " byteCount=" + byteCount)
      }
    }

    @JvmStatic
    fun toIntExact(value: Long): Int {
      val result = value.toInt()
      // Narrowing keeps only the low 32 bits, and widening back exposes any loss. Example:
      // 2147483648 becomes -2147483648, which differs, so checkArgument throws
      // IllegalArgumentException.
      Preconditions.checkArgument(result.toLong() == value, "Out of range: %s", value)
      return result
    }

    @JvmStatic
    @Throws(IOException::class)
    fun copyStream(
      fileInputStream: FileInputStream,
      outputStream: OutputStream,
      capacity: Int
    ): Long {
      var size: Long = 0
      val buffer = ByteArray(capacity)
      var len = fileInputStream.read(buffer)
      // read returns -1 at end of stream, which ends the loop. Each positive count is written
      // before the next read and added to the total that is returned.
      while (len >= 0) {
        size += len.toLong()
        outputStream.write(buffer, 0, len)
        len = fileInputStream.read(buffer)
      }
      return size
    }

    // Starts the block directly when it is a suspend lambda, otherwise wraps it.
    @JvmStatic
    fun createCoroutine(
      block: (Any?, Any?) -> Any?,
      receiver: ResumeTarget?,
      completion: ResumeTarget
    ): Continuation<Any?> {
      // A block that is not a lambda gets a plain wrapper when the completion's context is
      // EmptyCoroutineContext. Otherwise it gets a wrapper that also carries that context.
      return if (block is SuspendLambda) block.create(
        receiver,
        completion
      ) else completion.context.let { context ->
        if (context === EmptyCoroutineContext) BlockContinuation(block, completion, receiver) else ContextBlockContinuation(
          completion, context, block, receiver
        )
      }
    }

    @JvmStatic
    fun logError(message: String) {
      // Every message goes to the error level under the same fixed tag, whatever the caller.
      Log.e(
        "PlayStoreDeferredComponentManager",
        message
      )
    }

    @JvmStatic
    fun runInScope(
      runner: BlockRunner, block: (Any?, Any?) -> Any?,
      continuation: ContinuationImpl
    ): Any? {
      // The block is wrapped with a null second argument, and whatever the runner returns is
      // passed back unchanged.
      return runner.run(UnboundBlock(block, null), continuation)
    }

    @JvmStatic
    fun readIntBigEndian(bytes: ByteArray): Int {
      // Only the first four bytes are read; any bytes after them are ignored.
      if (bytes.size < Int.SIZE_BYTES) {
        throw IllegalArgumentException(
          Strings.lenientFormat(
            "array too small: %s < %s",
            bytes.size,
            Int.SIZE_BYTES
          )
        )
      }
      // Byte 0 needs no mask because shifting it left by 24 discards its sign-extended upper bits.
      // The other bytes are masked with 0xFF to stop sign extension. Example:
      // [0x01,0x02,0x03,0x04] gives 16909060.
      return ((bytes[0].toInt() shl 24) or
          ((bytes[1].toInt() and 0xFF) shl 16) or
          ((bytes[2].toInt() and 0xFF) shl 8) or
          (bytes[3].toInt() and 0xFF))
    }

    @JvmStatic
    fun cameraUseCaseFlagsToString(flags: Int): String {
      val parts = ArrayList<String>()

      // Bits are tested in the order 4, 1, 2, so names appear in that order rather than by bit
      // value. Flags 7 give IMAGE_CAPTURE|PREVIEW|VIDEO_CAPTURE, and flags with none of these
      // bits, such as 0 or 8, give an empty string.
      if ((flags and 4) != 0) {
        parts.add("IMAGE_CAPTURE")
      }
      if ((flags and 1) != 0) {
        parts.add("PREVIEW")
      }
      if ((flags and 2) != 0) {
        parts.add("VIDEO_CAPTURE")
      }

      return parts.joinToString(separator = "|")
    }

    @JvmStatic
    fun indexOfInt(array: IntArray, target: Int, from: Int, to: Int): Int {
      // Scans the half-open range from until to and returns the index of the first match within
      // the whole array, not relative to from. It returns -1 when there is no match or when from
      // >= to.
      for (i2 in from until to) {
        if (array[i2] == target) {
          return i2
        }
      }
      return -1
    }

    @JvmStatic
    fun intercepted(continuation: Continuation<Any?>): Continuation<Any?> {
      val c = continuation as? ContinuationImpl
      // Continuations that are not a ContinuationImpl are returned unchanged.
      return c?.intercepted() ?: continuation
    }

    @JvmStatic
    fun saturatedToInt(value: Long): Int {
      // Clamps instead of wrapping: 3000000000 gives Int.MAX_VALUE, and -3000000000 gives
      // Int.MIN_VALUE.
      if (value > Int.MAX_VALUE) {
        return Int.MAX_VALUE
      } else if (value < Int.MIN_VALUE) {
        return Int.MIN_VALUE
      } else {
        return value.toInt()
      }
    }

    @JvmStatic
    fun setUpDeviceOrientationMessageHandlers(
      binaryMessenger: BinaryMessenger, api: DeviceOrientationManagerApi?
    ) {
      // All five channels share one codec. Without an api, a FallbackCodec is used so the channels
      // can still be built while their handlers are cleared.
      val pigeonCodec: MessageCodec<Any?> = if (api != null) api.pigeonRegistrar.getCodec() else FallbackCodec(0)
      val channel = BasicMessageChannel(
        binaryMessenger,
        "dev.flutter.pigeon.camera_android_camerax.DeviceOrientationManager.pigeon_defaultConstructor",
        pigeonCodec
      )
      // A null api sets a null handler on each channel name, so calling this with null undoes an
      // earlier registration.
      if (api != null) {
        // Each channel gets a handler built with its own index, 0 to 4, in the order the channels
        // are created here.
        channel.setMessageHandler(DeviceOrientationManagerMessageHandler(api, 0))
      } else {
        channel.setMessageHandler(null)
      }
      val channel1 = BasicMessageChannel(
        binaryMessenger,
        "dev.flutter.pigeon.camera_android_camerax.DeviceOrientationManager.startListeningForDeviceOrientationChange",
        pigeonCodec
      )
      if (api != null) {
        channel1.setMessageHandler(DeviceOrientationManagerMessageHandler(api, 1))
      } else {
        channel1.setMessageHandler(null)
      }
      val channel2 = BasicMessageChannel(
        binaryMessenger,
        "dev.flutter.pigeon.camera_android_camerax.DeviceOrientationManager.stopListeningForDeviceOrientationChange",
        pigeonCodec
      )
      if (api != null) {
        channel2.setMessageHandler(DeviceOrientationManagerMessageHandler(api, 2))
      } else {
        channel2.setMessageHandler(null)
      }
      val channel3 = BasicMessageChannel(
        binaryMessenger,
        "dev.flutter.pigeon.camera_android_camerax.DeviceOrientationManager.getDefaultDisplayRotation",
        pigeonCodec
      )
      if (api != null) {
        channel3.setMessageHandler(DeviceOrientationManagerMessageHandler(api, 3))
      } else {
        channel3.setMessageHandler(null)
      }
      val channel4 = BasicMessageChannel(
        binaryMessenger,
        "dev.flutter.pigeon.camera_android_camerax.DeviceOrientationManager.getUiOrientation",
        pigeonCodec
      )
      if (api != null) {
        channel4.setMessageHandler(DeviceOrientationManagerMessageHandler(api, 4))
      } else {
        channel4.setMessageHandler(null)
      }
    }

    @JvmStatic
    fun setUpCookieManagerMessageHandlers(
      binaryMessenger: BinaryMessenger,
      instanceManager: CookieManagerApi?
    ) {
      // The registrar is read through a nullable chain, so a null manager selects FallbackCodec(2)
      // instead of throwing.
      val apiRegistrar = instanceManager?.pigeonRegistrar
      val pigeonCodec: MessageCodec<Any?> = if (apiRegistrar != null) apiRegistrar.getCodec() else FallbackCodec(2)
      val channel = BasicMessageChannel(
        binaryMessenger,
        "dev.flutter.pigeon.webview_flutter_android.CookieManager.instance",
        pigeonCodec
      )
      // As with the orientation channels, a null manager clears each handler, and the four
      // handlers get indices 0 to 3 in creation order.
      if (instanceManager != null) {
        channel.setMessageHandler(CookieManagerMessageHandler(instanceManager, 0))
      } else {
        channel.setMessageHandler(null)
      }
      val channel1 = BasicMessageChannel(
        binaryMessenger,
        "dev.flutter.pigeon.webview_flutter_android.CookieManager.setCookie",
        pigeonCodec
      )
      if (instanceManager != null) {
        channel1.setMessageHandler(CookieManagerMessageHandler(instanceManager, 1))
      } else {
        channel1.setMessageHandler(null)
      }
      val channel2 = BasicMessageChannel(
        binaryMessenger,
        "dev.flutter.pigeon.webview_flutter_android.CookieManager.removeAllCookies",
        pigeonCodec
      )
      if (instanceManager != null) {
        channel2.setMessageHandler(CookieManagerMessageHandler(instanceManager, 2))
      } else {
        channel2.setMessageHandler(null)
      }
      val channel3 = BasicMessageChannel(
        binaryMessenger,
        "dev.flutter.pigeon.webview_flutter_android.CookieManager.setAcceptThirdPartyCookies",
        pigeonCodec
      )
      if (instanceManager != null) {
        channel3.setMessageHandler(CookieManagerMessageHandler(instanceManager, 3))
      } else {
        channel3.setMessageHandler(null)
      }
    }

    // Runs the block in the current frame and returns its result unless it suspended.
    @JvmStatic
    fun runUndispatched(
      scope: ScopeCoroutine,
      receiver: ScopeCoroutine,
      block: (Any?, Any?) -> Any?
    ): Any? {
      var result: Any? = try {
        block.invoke(receiver, scope)
      } catch (e: Throwable) {
        // A throwing block becomes a CompletedExceptionally, so it goes through the same
        // completion step as a normal result.
        CompletedExceptionally(e, false)
      }
      if (result !== COROUTINE_SUSPENDED) {
        // If completing has to wait for children, the caller sees COROUTINE_SUSPENDED instead of a
        // value.
        result = scope.makeCompletingOnce(result)
        if (result !== JobStates.COMPLETING_WAITING_CHILDREN) {
          if (result is CompletedExceptionally) {
            // A failure, including one caught just above, reaches the caller as its cause and is
            // never returned as a value.
            throw result.cause
          }
          return JobStates.unboxState(result)
        }
      }
      return COROUTINE_SUSPENDED
    }

    // suppressLayout is hidden before API 29; stop trying once it turns out to be missing.
    @JvmStatic
    fun suppressLayoutCompat(group: ViewGroup, suppress: Boolean) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        group.suppressLayout(suppress)
      } else if (suppressLayoutAvailable) {
        try {
          // Below API 29 the call is attempted on each invocation until a NoSuchMethodError clears
          // the shared flag. Other errors propagate.
          group.suppressLayout(suppress)
        } catch (e: NoSuchMethodError) {
          suppressLayoutAvailable = false
        }
      }
    }

    @JvmStatic
    fun toIntArray(collection: Collection<*>): IntArray {
      // The fast path copies just the start..end window straight from the backing array without
      // unboxing.
      if (collection is IntArrayAsList) {
        return Arrays.copyOfRange(collection.array, collection.start, collection.end)
      }
      // A null element fails at !! with NullPointerException, and a non-Number fails at the cast
      // with ClassCastException. Numbers are narrowed by toInt, so 3.9 becomes 3 and a Long
      // outside the Int range wraps.
      val boxed = collection.toTypedArray()
      val length = boxed.size
      val result = IntArray(length)
      for (index in 0 until length) {
        val element = boxed[index]
        result[index] = (element!! as Number).toInt()
      }
      return result
    }

    @JvmStatic
    fun lenientFormat(format: String, vararg objArr: Any?): String {
      var builder: StringBuilder
      var templateStart: Int
      var i: Int
      // Arguments are replaced in place by their string forms.
      @Suppress("UNCHECKED_CAST")
      val args = objArr as Array<Any?>
      var i2 = 0
      // The loop first turns every argument into a string. Only when i2 reaches the end does it
      // build the result and return.
      while (true) {
        val length = args.size
        if (i2 >= length) {
          // Capacity allows 16 characters per argument as a first guess, and the builder grows if
          // more are needed.
          builder = StringBuilder(format.length + (length * 16))
          templateStart = 0
          i = 0
          while (i < args.size) {
            // Each %s, in order, takes the next argument. Substitution stops when either
            // placeholders or arguments run out.
            val placeholderStart = format.indexOf("%s", templateStart)
            if (placeholderStart == -1) {
              break
            }
            builder.append(format, templateStart, placeholderStart)
            builder.append(args[i])
            i++
            templateStart = placeholderStart + 2
          }
          builder.append(format, templateStart, format.length)
          // Leftover arguments are appended in square brackets. Example: format "a %s" with args
          // 1, 2 gives "a 1 [2]", while "%s %s" with the single arg 1 gives "1 %s".
          if (i < args.size) {
            builder.append(" [")
            builder.append(args[i++])
            while (i < args.size) {
              builder.append(", ")
              builder.append(args[i++])
            }
            builder.append(']')
          }
          return builder.toString()
        }
        val obj = args[i2]
        // When an argument's toString throws an Exception, a warning is logged and the argument is
        // replaced by its class name, identity hash and the exception's class. Formatting then
        // carries on.
        args[i2] = if (obj == null) "null" else try {
          obj.toString()
        } catch (e: Exception) {
          val objectToString =
            obj.javaClass.name + "@" + Integer.toHexString(System.identityHashCode(obj))
          val logger = Logger.getLogger("com.google.common.base.Strings")
          logger.logp(
            Level.WARNING,
            "com.google.common.base.Strings",
            "lenientToString",
            "Exception during lenientFormat for ".plus(objectToString),
            e
          )
          "<" + objectToString + " threw " + e.javaClass.name + ">"
        }
        i2++
      }
    }
  }
}

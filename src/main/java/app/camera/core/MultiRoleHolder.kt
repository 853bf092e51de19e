/*
 * One class plays many unrelated roles, and the integer kind set at construction decides which.
 * Each constructor stores role-specific objects in the two untyped slots primary and secondary,
 * and each method casts those slots back to the types its role expects. Roles shown here include a
 * polynomial over a GaloisField, a use-case attach map keyed by name, an image-reader wrapper,
 * future callbacks, an event serializer, a share-channel handler, a reflective instance-creator
 * lookup, a transport backend lookup and a glyph check. Among the methods, only onSuccess,
 * onFailure and toString branch on kind; every other method assumes its slots already hold the
 * matching types, so each method must be paired with a constructor that sets them up.
 */
package app.camera.core

import app.versioning.MessagingHelper as BreadcrumbReceiver
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.graphics.Paint
import android.os.BaseBundle
import android.os.Bundle
import android.text.Editable
import android.text.Selection
import android.util.ArrayMap
import android.util.Log
import android.util.Pair
import android.util.Size
import android.view.KeyEvent
import android.view.Surface
import android.widget.EditText
import androidx.camera.camera2.internal.compat.quirk.ExtraSupportedOutputSizeQuirk
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.lifecycle.MutableLiveData
import backends.BackendConfig
import backends.BackendContext
import backends.ConfigProvider
import camera.CameraImage
import camera.CameraLookupException
import camera.CameraRepositoryException
import camera.CameraTask
import camera.CaptureFailedException
import camera.RequestCancelledException
import camera.SurfaceResult
import camera.WrappedImage
import capture.CaptureError
import capture.CapturePipe
import capture.CaptureRequest
import capture.CaptureState
import capture.CaptureTask
import com.google.android.datatransport.cct.CctBackendFactory
import com.google.android.datatransport.runtime.backends.TransportBackendDiscovery
import androidx.camera.core.impl.utils.Threads
import androidx.camera.core.AndroidImageReaderProxy
import completion.Completer
import completion.CompleterFuture
import construction.AccessFilters
import construction.CollectionFactory
import construction.EnumCollectionFactory
import construction.FailingFactory
import construction.ObjectFactory
import consumers.ValueConsumer
import dev.fluttercommunity.plus.share.SharePlusPendingIntent
import dispatch.ExecutorProvider
import dualprocessing.DualProcessorTask
import dualprocessing.DualSurfaceProcessor
import editing.SpanEditableFactory
import editing.SpanTextWatcher
import eventlog.EventLogger
import events.EventRecord
import executors.WrappedExecutor
import futures.FutureCallback
import galois.GaloisField
import glyph.GlyphChecker
import glyph.GlyphEntry
import glyph.GlyphSpan
import handles.MultiRoleHandle
import handles.ShareResultManager
import imageinfo.ImageInfoWrapper
import inject.ContextHolder
import inject.InstanceProvider as Provider
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.File
import java.io.IOException
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Modifier
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.nio.ByteBuffer
import java.util.ArrayList
import java.util.Collections
import java.util.EnumMap
import java.util.EnumSet
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import java.util.Queue
import java.util.SortedMap
import java.util.SortedSet
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentMap
import java.util.concurrent.ConcurrentNavigableMap
import java.util.concurrent.Executor
import listeners.HolderListener
import logging.CameraLog
import metadata.ImmutableImageInfo
import nodes.NodeHolder
import output.OutputMetadata
import pending.PendingFuture
import pigeon.PigeonRegistrar
import processing.OutputTarget
import processing.SurfaceOutput
import processing.SurfaceProcessor
import quirks.DeviceQuirks
import receivers.AnalyticsEventReceiver
import reflection.ReflectionHelper
import registry.ListenerRegistry
import repository.CameraFactory
import targets.TargetNames
import typeinfo.TypeInfo
import usecase.CaptureStage
import usecase.ImageAvailableListener
import usecase.ImageSource
import usecase.ObserverWrapper
import usecase.SessionConfigBuilder
import usecase.SessionSetup
import usecase.StateObservable
import app.camera.StateObserver
import usecase.StreamSpecification
import usecase.TagBundle
import usecase.UseCaseAttachInfo
import usecase.UseCaseSettings

class MultiRoleHolder: MethodChannel.MethodCallHandler, FutureCallback, ImageSource, StateObservable, Provider {
    /**
     * Role selector set once by each constructor, several of which hard-code it; onSuccess,
     * onFailure and toString dispatch on it, so a value they do not list falls into their default
     * branch.
     */
    val kind: Int
    /**
     * Exposed as a plain Java field so other classes can read and replace it directly. Its type
     * depends on the role: a GaloisField for polynomials, an AndroidImageReaderProxy for the image
     * source, a lock object for the camera map, and so on.
     */
    @JvmField var primary: Any? = null
    /**
     * Second role slot, also a public field. It holds the coefficient IntArray for polynomials,
     * the use-case LinkedHashMap, or the pending CaptureRequest that toCameraImage consumes, among
     * others.
     */
    @JvmField var secondary: Any? = null

    /**
     * Stores arg1 in secondary and arg2 in primary. That is the reverse of the (arg1, kind, arg2)
     * constructor, so argument order decides which slot each object lands in.
     */
    constructor(kind: Int, arg1: Any?, arg2: Any?, flag: Boolean) {
        this.kind = kind
        this.secondary = arg1
        this.primary = arg2
    }

    constructor(kind: Int, boolValue: Boolean) {
        this.kind = kind
    }

    /**
     * The context goes into primary and secondary starts null; findBackendFactory treats a null
     * secondary as a metadata map that has not been built yet.
     */
    constructor(context: Context?, kind: Int) {
        this.kind = kind
        secondary = null
        primary = context
    }

    constructor(arg1: Any?, kind: Int, arg2: Any?) {
        this.kind = kind
        this.primary = arg1
        this.secondary = arg2
    }

    /**
     * Fixes kind 21 and keeps the delegate in secondary. It then registers a HolderListener
     * pointing at this holder before primary receives its empty HashSet.
     */
    constructor(targetSelector: ListenerRegistry, delegate: MultiRoleHolder?) {
        kind = 21
        secondary = delegate
        targetSelector.addListener(HolderListener(this, 0))
        primary = HashSet<Any?>()
    }

    /**
     * Share role: primary is the service that performs the share, and secondary is the manager
     * holding the ready flag and the pending result, both used by onMethodCall.
     */
    constructor(service: MultiRoleHandle, manager: ShareResultManager) {
        kind = 3
        primary = service
        secondary = manager
    }

    constructor(pigeonRegistrar: PigeonRegistrar) {
        kind = 20
        primary = pigeonRegistrar
        secondary = HashMap<Any?, Any?>()
    }

    /**
     * Kind 16 gives a lock object plus a LinkedHashMap, the pair that getAttachedUseCaseSet and
     * addCameras use. Kind 17 gives a MutableLiveData plus the HashMap that addObserver and
     * removeObserver lock on. Any other kind gets the stream pair used by serializeEvent.
     */
    constructor(kind: Int) {
        this.kind = kind

        when (kind) {
            16 -> {
                primary = Any()
                secondary = LinkedHashMap<Any?, Any?>()
                HashSet<Any?>()
            }
            17 -> {
                primary = MutableLiveData()
                secondary = HashMap<Any?, Any?>()
            }
            else -> {
                // A 512-byte starting capacity that the ByteArrayOutputStream grows as needed. The
                // DataOutputStream in secondary writes through it, so serializeEvent can read the
                // bytes back from primary.
                val stream = ByteArrayOutputStream(512)
                this.primary = stream
                this.secondary = DataOutputStream(stream)
            }
        }
    }

    /**
     * Polynomial role: coefficients run from the highest degree down to the constant term, and an
     * empty array is rejected.
     */
    constructor(source: GaloisField?, coefficients: IntArray) {
        kind = 29
        if (coefficients.isEmpty()) {
            throw IllegalArgumentException()
        }
        // drop leading zero coefficients
        var newLength = 1
        // Only arrays longer than one with a leading zero are trimmed. For example [0, 0, 5, 7]
        // leaves newLength at 2 and becomes [5, 7], while [0, 0] collapses to [0]. This keeps
        // index 0 nonzero for every nonzero polynomial, which isZeroPolynomial and degree rely on.
        if (coefficients.size > 1 && coefficients[0] == 0) {
            while (newLength < coefficients.size && coefficients[newLength] == 0) {
                newLength++
            }
            if (newLength == coefficients.size) {
                secondary = intArrayOf(0)
            } else {
                secondary    = IntArray(coefficients.size - newLength)
                System.arraycopy(coefficients, newLength,
                    secondary as IntArray,
                    0, (secondary as IntArray).size)
            }
        } else {
            // Arrays of length one, or with a nonzero first entry, are stored as the caller's own
            // array, so later writes to that array change this polynomial.
            secondary = coefficients
        }
        primary = source
    }

    /**
     * Kind 18 makes the use-case attach state: the camera id goes in primary, where it is read
     * only for logging in buildAttachedUseCases, and an insertion-ordered name map goes in
     * secondary.
     */
    constructor(id: String?, kind: Int) {
        this.kind = kind
        when (kind) {
            18 -> {
                secondary = LinkedHashMap<Any?, Any?>()
                primary = id
            }
            else -> {
                // Any other kind looks up the current ExtraSupportedOutputSizeQuirk and wraps the
                // id in a CameraIdHelper.
                primary = DeviceQuirks.current.get(ExtraSupportedOutputSizeQuirk::class.java)
                secondary = CameraIdHelper(id)
            }
        }
    }

    /**
     * Image-source role: the ImageSource methods below forward to this reader. secondary starts
     * null and may later hold a CaptureRequest for toCameraImage.
     */
    constructor(reader: AndroidImageReaderProxy?) {
        kind = 12
        this.primary = reader
    }

    constructor(source: BreadcrumbReceiver?, analyticsHandler: OutputMetadata?, context: GlyphChecker?) {
        kind = 4
        primary   = source
        secondary = context
    }

    /**
     * The file and a fresh OutputMetadata are what toString prints for kind 7.
     */
    constructor(source: File?) {
        kind = 7
        primary = source
        secondary = OutputMetadata(7)
    }

    /**
     * Attaches a SpanTextWatcher and then installs the shared SpanEditableFactory, so edits pass
     * through the watcher and new editables come from that factory.
     */
    constructor(source: EditText) {
        kind = 14
        primary = source
        val watcher = SpanTextWatcher(source)
        secondary = watcher
        source.addTextChangedListener(watcher)
        // Double-checked creation: the unlocked check skips the lock once the factory exists, and
        // the second check under SpanEditableFactory.LOCK stops two threads from each creating
        // one.
        if (SpanEditableFactory.instance == null) {
            synchronized(SpanEditableFactory.LOCK) {
                if (SpanEditableFactory.instance == null) {
                    val factory = SpanEditableFactory()
                    try {
                        // The class is loaded without being initialized. If the lookup fails, the
                        // error is swallowed, watcherClass stays unset and the factory is still
                        // published.
                        SpanEditableFactory.watcherClass = Class.forName("android.text.DynamicLayout\$ChangeWatcher", false, SpanEditableFactory::class.java.classLoader)
                    } catch (t: Throwable) {
                    }
                    SpanEditableFactory.instance = factory
                }
            }
        }
        // Runs on every construction, including when the shared factory already existed.
        source.setEditableFactory(SpanEditableFactory.instance)
    }

    companion object {
        @JvmStatic
        fun describeUninstantiable(raw: Class<*>): String? {
            val modifiers = raw.modifiers
            if (Modifier.isInterface(modifiers)) {
                return "Interfaces can't be instantiated! Register an InstanceCreator or a TypeAdapter for this type. Interface name: ${raw.name}"
            }
            if (Modifier.isAbstract(modifiers)) {
                return "Abstract classes can't be instantiated! Adjust the R8 configuration or register an InstanceCreator or a TypeAdapter for this type. Class name: ${raw.name}\nSee https://github.com/google/gson/blob/main/Troubleshooting.md#r8-abstract-class"
            }
            return null
        }

        @JvmStatic
        fun deleteSpanOnBackspace(text: Editable, keyEvent: KeyEvent, forwardDelete: Boolean): Boolean {
            // A key press with any modifier held, such as Shift or Ctrl, is left to default
            // handling.
            if (!KeyEvent.metaStateHasNoModifiers(keyEvent.metaState)) return false
            val selStart = Selection.getSelectionStart(text)
            val selEnd   = Selection.getSelectionEnd(text)
            // Only a collapsed cursor qualifies. A real selection, or a missing one reported as
            // -1, returns false so the normal delete runs.
            if (selStart == -1 || selEnd == -1 || selStart != selEnd) return false
            val spans = text.getSpans(selStart, selEnd, GlyphSpan::class.java)
            if (spans == null || spans.isEmpty()) return false
            for (span in spans) {
                val sStart = text.getSpanStart(span)
                val sEnd   = text.getSpanEnd(span)
                // For a forward delete (forwardDelete), a span starting at the cursor is removed. For a
                // backspace, a span ending at the cursor is removed. A cursor strictly inside a
                // span removes it in either direction. The whole span goes at once, and only the
                // first match is deleted.
                val shouldDelete = (forwardDelete && sStart == selStart) || (!forwardDelete && sEnd == selStart) ||
                        (selStart > sStart && selStart < sEnd)
                if (shouldDelete) {
                    // Deleting the span's full range removes its text in one step, and returning
                    // true reports the key as handled.
                    text.delete(sStart, sEnd)
                    return true
                }
            }
            return false
        }
    }

    /**
     * Unknown names count as not attached rather than throwing.
     */
    fun isUseCaseAttached(useCaseName: String?): Boolean {
        val map = secondary as LinkedHashMap<String?, UseCaseAttachInfo>
        if (!map.containsKey(useCaseName)) return false
        return (map[useCaseName] as UseCaseAttachInfo).attached
    }

    /**
     * Checks only the leading coefficient. This works because the polynomial constructor trims
     * leading zeros, leaving [0] as the only stored array that starts with zero.
     */
    fun isZeroPolynomial(): Boolean {
        return (secondary as IntArray)[0] == 0
    }

    /**
     * Multiplies every coefficient by scalar in the field. A scalar of 0 short-circuits to the
     * field's zero polynomial, and 1 returns this same instance rather than a copy.
     */
    fun scaleByExponent(scalar: Int): MultiRoleHolder {
        val field = primary as GaloisField
        if (scalar == 0) return field.zero
        if (scalar == 1) return this

        val coefficients = secondary as IntArray
        val product = IntArray(coefficients.size)
        for (i in coefficients.indices) {
            val coefficient = coefficients[i]
            product[i] = field.multiply(coefficient, scalar)
        }
        return MultiRoleHolder(field, product)
    }

    /**
     * Reads the event name and an optional params bundle and forwards them to one of two
     * receivers. A message without "name" is dropped after the optional verbose log, and a missing
     * params bundle is replaced by an empty one.
     */
    fun onAnalyticsMessage(what: Int, args: Bundle) {
        val msg = "Analytics listener received message. ID: $what, Extras: $args"
        if (Log.isLoggable("FirebaseCrashlytics", Log.VERBOSE)) {
            Log.v("FirebaseCrashlytics", msg, null)
        }
        val eventName = args.getString("name")
        if (eventName == null) return
        var params = args.getBundle("params")
        if (params == null) params = Bundle()
        // The "_o" entry picks the route. A match on the literal goes to the receiver in primary;
        // anything else, including no "_o", goes to the EventLogger in secondary. A null receiver
        // drops the event.
        val listener: AnalyticsEventReceiver? = if ("clx".equals(params.getString("_o"))) {
            primary as BreadcrumbReceiver?
        } else {
            secondary as EventLogger?
        }
        listener?.onEvent(params, eventName)
    }

    /**
     * Replaces the stored info with one built from the new configs but copies over the attached
     * and active flags, so a config update never changes attachment. Names not already in the map
     * are ignored.
     */
    fun updateUseCase(useCaseName: String?, sessionConfig: SessionSetup?,
                      useCaseConfig: UseCaseSettings?, streamSpec: StreamSpecification?, surfaces: List<Any?>?) {
        val map = secondary as LinkedHashMap<String?, UseCaseAttachInfo>
        if (!map.containsKey(useCaseName)) return

        val newEntry = UseCaseAttachInfo(sessionConfig, useCaseConfig, streamSpec, surfaces)
        val oldEntry = map[useCaseName] as UseCaseAttachInfo
        newEntry.attached = oldEntry.attached
        newEntry.active = oldEntry.active
        map[useCaseName] = newEntry
    }

    /**
     * Success side of the future callback, dispatched on kind; onFailure handles the same set of
     * kinds.
     */
    override fun onSuccess(result: Any?) {
        if (kind == 8) {
            // Kind 8 completes the completer in primary with null and hands set()'s boolean
            // outcome to CameraLog.checkState.
            CameraLog.checkState(null, (primary as Completer).set(null))
            return
        }
        if (kind == 9) {
            // Kind 9 reports result code 0 with the surface held in secondary; onFailure reports
            // code 1 for the same surface.
            val surfaceResult = SurfaceResult(0, secondary as Surface)
            (primary as ValueConsumer).accept(surfaceResult)
            return
        }
        if (kind == 11) {
            return
        }
        // Kind 13 only signals completion here; its error reporting lives in onFailure.
        if (kind == 13) {
            (secondary as CaptureTask).callback.onComplete()
            return
        }
        // Any kind other than 24 takes the dual-processor path: the result is a SurfaceOutput for
        // the DualSurfaceProcessor held by the handle in secondary.
        if (kind != 24) {
            val request = result as SurfaceOutput
            val mgr = (secondary as MultiRoleHandle).value as DualSurfaceProcessor
            // A released processor gets the output closed here. Otherwise the task runs through
            // executeSafely, with a CallbackTask built on the same output.
            if (mgr.released.get()) {
                request.close()
            } else {
                mgr.executeSafely(DualProcessorTask(mgr, 0, request), CallbackTask(request, 9))
            }
            return
        }

        val request = result as SurfaceOutput
        val processor = (secondary as NodeHolder).node as SurfaceProcessor
        // Same release check for the single SurfaceProcessor held by the NodeHolder: once the
        // processor is released, the output is closed instead of being handed over.
        if (processor.released.get()) {
            request.close()
            return
        }
        processor.executeSafely(CameraTask(processor, 24, request), CallbackTask(request, 9))
    }

    /**
     * Takes the newest image from the reader and passes it through toCameraImage, which returns
     * null when the reader has no image.
     */
    override fun acquireLatestImage(): CameraImage? {
        return toCameraImage(((primary as AndroidImageReaderProxy).acquireLatestImage()))
    }

    /**
     * Runs under the HashMap's monitor, which removeObserver also takes. Re-adding a listener
     * deactivates its old wrapper before the new one replaces it. The DispatchRunnable posted to
     * the default executor receives both wrappers, the old one possibly null.
     */
    override fun addObserver(executor: Executor, listener: StateObserver) {
        synchronized(secondary as HashMap<*, *>) {
            val holders = secondary as HashMap<StateObserver, ObserverWrapper>
            val previous = holders[listener]
            if (previous != null) {
                previous.active.set(false)
            }
            // The executor must be a WrappedExecutor; any other Executor fails this cast.
            val newHolder = ObserverWrapper(executor as WrappedExecutor, listener)
            holders.put(listener, newHolder)
            ExecutorProvider.defaultExecutor().execute(DispatchRunnable(this, previous, newHolder, 2))
            return
        }
    }

    /**
     * Failure side, nested by kind. The innermost branch covers every kind other than 8, 9, 11, 13
     * and 24; working outward come 24, then 13, 11, 9 and finally 8.
     */
    override fun onFailure(t: Throwable) {
        if (kind != 8) {
            if (kind != 9) {
                if (kind != 11) {
                    if (kind != 13) {
                        if (kind != 24) {
                            val target = (primary as OutputTarget).targetType
                            // Only a CancellationException for target type 2 is logged at debug
                            // level. Every other failure, or any failure for another target, is
                            // logged as a warning with the cause attached.
                            if (target != 2 || t !is CancellationException) {
                                CameraLog.warn("DualSurfaceProcessorNode",
                                    "Downstream node failed to provide Surface. Target: ${TargetNames.describe(target)}", t)
                            } else {
                                CameraLog.debug("DualSurfaceProcessorNode",
                                    "Downstream VideoCapture failed to provide Surface.")
                            }
                        } else {
                            // Same rule as the branch above, logged under the SurfaceProcessorNode
                            // tag for kind 24.
                            val target = (primary as OutputTarget).targetType
                            if (target != 2 || t !is CancellationException) {
                                CameraLog.warn("SurfaceProcessorNode",
                                    "Downstream node failed to provide Surface. Target: ${TargetNames.describe(target)}", t)
                            } else {
                                CameraLog.debug("SurfaceProcessorNode",
                                    "Downstream VideoCapture failed to provide Surface.")
                            }
                        }
                    } else {
                        // Kind 13: primary is another MultiRoleHolder whose secondary is a
                        // CaptureState and whose primary lists the capture stages. An aborted
                        // capture skips reporting and completion entirely.
                        val pending = primary as MultiRoleHolder
                        if (!(pending.secondary as CaptureState).aborted) {
                            // The error is attributed to the id of the first stage in the list.
                            val stageId = ((pending.primary as ArrayList<*>)[0] as CaptureStage).stageId()
                            val task = secondary as CaptureTask
                            val handle = task.handle
                            // A CaptureFailedException passes through unchanged; any other
                            // throwable is wrapped, so the consumer always receives a
                            // CaptureFailedException inside the CaptureError.
                            val wrapped: CaptureError = if (t is CaptureFailedException) {
                                CaptureError(stageId, t)
                            } else {
                                CaptureError(stageId, CaptureFailedException("Failed to submit capture request", t))
                            }
                            // The error consumer and the completion callback that follow require
                            // the main thread, and checkMainThread enforces that before either
                            // runs.
                            Threads.checkMainThread()
                            (handle.extra as CapturePipe).errorConsumer.accept(wrapped)
                            task.callback.onComplete()
                        }
                    }
                } else {
                    // Kind 11: the failure clears the current request only if it is still the one
                    // this callback holds, compared by identity. A late failure of an older
                    // request therefore leaves a newer one in place.
                    Threads.checkMainThread()
                    val svcHandler = secondary as MultiRoleHandle
                    val current = svcHandler.value as CaptureRequest?
                    if ((primary as CaptureRequest?) === current) {
                        CameraLog.info("CaptureNode", "request aborted, id=${(svcHandler.value as CaptureRequest).requestId}")
                        val listener = svcHandler.extra as MultiRoleHolder?
                        if (listener != null) {
                            // The listener holder's secondary is cleared along with the handle's
                            // value.
                            listener.secondary = null
                        }
                        svcHandler.value = null
                    }
                }
            } else {
                val isCancellation = t is RequestCancelledException
                // Kind 9 expects only RequestCancelledException; anything else is flagged through
                // checkState, and the code-1 surface result is delivered either way.
                CameraLog.checkState("Camera surface session should only fail with request cancellation. Instead failed due to:\n$t", isCancellation)
                val surfaceResult = SurfaceResult(1, secondary as Surface)
                (primary as ValueConsumer).accept(surfaceResult)
            }
        } else {
            // Kind 8: a cancellation cancels the future in secondary without interrupting it. Any
            // other failure completes the completer with null, just as onSuccess does.
            if (t is RequestCancelledException) {
                CameraLog.checkState(null, (secondary as CompleterFuture).cancel(false))
            } else {
                CameraLog.checkState(null, (primary as Completer).set(null))
            }
        }
    }

    override fun close() {
        (primary as AndroidImageReaderProxy).close()
    }

    /**
     * Builds the future through CallbackToFutureAdapter, whose resolver is a MultiRoleTask built
     * from this holder.
     */
    override fun fetchData(): PendingFuture {
        return CallbackToFutureAdapter.getFuture(MultiRoleTask(this, 5))
    }

    override fun imageFormat(): Int {
        return (primary as AndroidImageReaderProxy).getImageFormat()
    }

    override fun clearListener() {
        (primary as AndroidImageReaderProxy).clearOnImageAvailableListener()
    }

    /**
     * Runs under the same monitor as addObserver. The removed wrapper is deactivated immediately,
     * then a CameraTask for it is posted to the default executor. Listeners never added are
     * ignored.
     */
    override fun removeObserver(i: StateObserver) {
        synchronized(secondary as HashMap<*, *>) {
            val holders = secondary as HashMap<StateObserver, ObserverWrapper>
            val held = holders.remove(i)
            if (held != null) {
                held.active.set(false)
                ExecutorProvider.defaultExecutor().execute(CameraTask(this, 13, held))
            }
        }
    }

    /**
     * Combines the context held in primary with the config from the provider in secondary; the
     * provider's value must be a BackendConfig.
     */
    override fun get(): Any {
        val context = (primary as ContextHolder).context
        val config = (secondary as ConfigProvider).get()
        return BackendContext(context, config as BackendConfig)
    }

    override fun getHeight(): Int {
        return (primary as AndroidImageReaderProxy).height
    }

    override fun getSurface(): Surface {
        return (primary as AndroidImageReaderProxy).surface
    }

    override fun getWidth(): Int {
        return (primary as AndroidImageReaderProxy).width
    }

    /**
     * The reader receives a ListenerTask that wraps both this holder and e0, and calls it on the
     * given executor.
     */
    override fun setListener(e0: ImageAvailableListener, executor: Executor) {
        val callback = ListenerTask(this, 4, e0)
        (primary as AndroidImageReaderProxy).setOnImageAvailableListener(callback, executor)
    }

    override fun maxImages(): Int {
        return (primary as AndroidImageReaderProxy).getMaxImages()
    }

    override fun acquireNextImage(): CameraImage? {
        return toCameraImage(((primary as AndroidImageReaderProxy).acquireNextImage()))
    }

    /**
     * Coefficients are combined with XOR, which serves as both addition and subtraction. The
     * shorter array is aligned to the low-degree end: [1, 2, 3] plus [4, 5] has a difference of 1,
     * so the sum is [1, 2^4, 3^5] = [1, 6, 6]. The result passes through the constructor, so
     * cancelled leading terms are trimmed: [1, 2] plus [1, 3] gives [0, 1], stored as [1].
     */
    fun addPolynomials(other: MultiRoleHolder): MultiRoleHolder {
        val otherField = other.primary as GaloisField
        val field = primary as GaloisField
        if (field != otherField) {
            throw IllegalArgumentException("GenericGFPolys do not have same GenericGF field")
        }
        // A zero operand returns the other polynomial's own instance instead of a new one.
        if (isZeroPolynomial()) return other
        if (other.isZeroPolynomial()) return this

        var smaller = secondary as IntArray
        var larger = other.secondary as IntArray
        if (smaller.size > larger.size) {
            val tmp = smaller
            smaller = larger
            larger = tmp
        }

        val sum = IntArray(larger.size)
        val lengthDiff = larger.size - smaller.size
        System.arraycopy(larger, 0, sum, 0, lengthDiff)
        for (i in lengthDiff until larger.size) {
            sum[i] = smaller[i - lengthDiff].xor(larger[i])
        }

        return MultiRoleHolder(field, sum)
    }

    /**
     * Wraps a raw image with its size and tags. The tags come from the pending CaptureRequest in
     * secondary, using its tagKey and only the first of its tagValues: key "k" with values [7, 9]
     * gives {k=7}. Clearing secondary afterwards means only the next image after a request is
     * tagged; later ones get TagBundle.EMPTY.
     */
    fun toCameraImage(qImage: CameraImage?): WrappedImage? {
        if (qImage == null) return null
        val request = secondary as CaptureRequest?
        val tags: TagBundle = if (request == null) {
            TagBundle.EMPTY
        } else {
            val pair = Pair<Any?, Any?>(request.tagKey, request.tagValues.get(0))
            val map = ArrayMap<String, Any?>()
            map.put(pair.first as String, pair.second)
            TagBundle(map)
        }
        secondary = null
        val imageInfo = ImmutableImageInfo(null, tags, qImage.imageInfo().timestamp())
        val cameraSize = Size(qImage.getWidth(), qImage.getHeight())
        return WrappedImage(qImage, cameraSize, ImageInfoWrapper(imageInfo))
    }

    /**
     * Resetting the shared buffer first means the returned array holds only this event. Layout:
     * key bytes, a zero byte, value bytes (a null value writes none), another zero byte, two
     * 8-byte big-endian longs for timeMillis and uptimeMillis, then the raw payload. writeBytes
     * keeps only the low 8 bits of each char, and each call overwrites the buffer the previous
     * call used.
     */
    fun serializeEvent(event: EventRecord): ByteArray {
        val baos = primary as ByteArrayOutputStream
        baos.reset()
        val out = secondary as DataOutputStream
        try {
            out.writeBytes(event.key)
            out.writeByte(0)
            out.writeBytes(event.value ?: "")
            out.writeByte(0)
            out.writeLong(event.timeMillis)
            out.writeLong(event.uptimeMillis)
            out.write(event.payload)
            out.flush()
            return baos.toByteArray()
        } catch (e: IOException) {
            // IOException is rethrown unchecked, so callers need not declare it.
            throw RuntimeException(e)
        }
    }

    /**
     * Share channel entry point. It rejects non-map arguments before touching any state, records
     * result as the manager's pending result, and dispatches by method name to the service in
     * primary.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        val arguments = call.arguments
        if (arguments !is Map<*, *>) {
            throw IllegalArgumentException("Map arguments expected")
        }

        val handler = secondary as ShareResultManager
        val flag = handler.callReady
        // If the ready flag was set, it is consumed. Otherwise a result still pending from an
        // earlier call is first answered with the unavailable marker. Both paths leave the flag
        // false and store this call's result.
        if (flag.compareAndSet(true, false)) {
            SharePlusPendingIntent.a = ""
            flag.set(false)
            handler.pendingResult = result
        } else {
            handler.pendingResult?.success("dev.fluttercommunity.plus/share/unavailable")
            SharePlusPendingIntent.a = ""
            flag.set(false)
            handler.pendingResult = result
        }

        try {
            val method = call.method
            // A null method name is answered with notImplemented.
            if (method == null) {
                result.notImplemented()
                return
            }
            val service = primary as MultiRoleHandle
            when (method) {
                "share" -> {
                    // A missing text argument makes this cast throw, which the catch below turns
                    // into an error result.
                    val text    = call.argument<String>("text") as String
                    val subject = call.argument<String>("subject")
                    service.share(text, subject)
                }
                "shareUri" -> {
                    val uri = call.argument<String>("uri") as String
                    // The uri is shared through the same text path, with no subject.
                    service.share(uri, null)
                }
                "shareFiles" -> {
                    // paths is required and throws if absent; mimeTypes, text and subject may be
                    // null.
                    val paths     = call.argument<List<String>>("paths")!!
                    val mimeTypes = call.argument<List<String>>("mimeTypes")
                    val text      = call.argument<String>("text")
                    val subject   = call.argument<String>("subject")
                    service.shareFiles(paths, mimeTypes, text, subject)
                }
                else -> result.notImplemented()
            }
        } catch (t: Throwable) {
            // Any failure, including the casts above, restores the ready flag, drops the pending
            // result and reports the error on this call's result.
            handler.callReady.set(true)
            handler.pendingResult = null
            result.error("Share failed", t.message, t)
        }
    }

    /**
     * Evaluates with Horner's rule, using XOR as field addition. x = 0 returns the constant term,
     * and x = 1 returns the XOR of all coefficients, e.g. [1, 0, 3] gives 1^0^3 = 2. Otherwise
     * result starts at the leading coefficient, and each step computes multiply(x, result) XOR the
     * next coefficient.
     */
    fun evaluateAt(x: Int): Int {
        if (x == 0) return coefficientAt(0)
        val coefficients = secondary as IntArray
        if (x == 1) {
            var sum = 0
            for (c in coefficients) {
                sum = sum xor c
            }
            return sum
        }
        var result = coefficients[0]
        val size   = coefficients.size
        for (i in 1 until size) {
            result = (primary as GaloisField).multiply(x, result).xor(coefficients[i])
        }
        return result
    }

    /**
     * Picks an ObjectFactory for typeToken, trying in order: the enum collection factories, the
     * type's own no-argument constructor, a default implementation for Collection or Map types, an
     * error factory for interfaces and abstract classes, and finally a MultiRoleTask over the raw
     * type.
     */
    fun createInstanceCreator(typeToken: TypeInfo<*>): ObjectFactory {
        val type: Type = typeToken.type
        // a registered creator for the type is rejected
        if ((primary as HashMap<*, *>)[type] != null) {
            throw ClassCastException()
        }
        val rawType = typeToken.rawType
        if ((primary as HashMap<*, *>)[rawType] != null) {
            throw ClassCastException()
        }
        // EnumSet and EnumMap receive the full type, not just the raw class, in an
        // EnumCollectionFactory (0 for EnumSet, 1 for EnumMap), and this happens before any
        // constructor lookup.
        val creator: ObjectFactory? = if (EnumSet::class.java.isAssignableFrom(rawType)) {
            EnumCollectionFactory(type, 0)
        } else if (rawType == EnumMap::class.java) {
            EnumCollectionFactory(type, 1)
        } else null
        if (creator != null) return creator

        AccessFilters.check(secondary as ArrayList<*>)
        // try the no-argument constructor
        var ctorResult: ObjectFactory? = null
        // Abstract types, which includes interfaces, skip the constructor lookup entirely.
        if (!Modifier.isAbstract(rawType.modifiers)) {
            val cons: Constructor<*>? = try {
                rawType.getDeclaredConstructor()
            } catch (e: NoSuchMethodException) {
                null
            }
            if (cons != null) {
                val error: String? = try {
                    cons.isAccessible = true
                    null
                } catch (e: Exception) {
                    "Failed making constructor '" + ReflectionHelper.describeConstructor(cons) + "' accessible; either increase its visibility or write a custom InstanceCreator or TypeAdapter for its declaring type: " + e.message + ReflectionHelper.troubleshootingSuffix(e)
                }
                // A constructor that cannot be made accessible yields a FailingFactory holding the
                // message instead of throwing here.
                ctorResult = if (error != null) FailingFactory(error, 1) else MultiRoleTask(cons, 1)
            }
        }
        if (ctorResult != null) return ctorResult

        // default collection and map implementations
        val defaultFactory: ObjectFactory? = if (Collection::class.java.isAssignableFrom(rawType)) {
            // Subtypes are tested before their supertypes, such as SortedSet before Set, so the
            // most specific match wins.
            when {
                SortedSet::class.java.isAssignableFrom(rawType) -> CollectionFactory(1)
                Set::class.java.isAssignableFrom(rawType) -> CollectionFactory(2)
                Queue::class.java.isAssignableFrom(rawType) -> CollectionFactory(3)
                else -> CollectionFactory(4)
            }
        } else if (Map::class.java.isAssignableFrom(rawType)) {
            when {
                // ConcurrentNavigableMap precedes ConcurrentMap and SortedMap because it extends
                // both.
                ConcurrentNavigableMap::class.java.isAssignableFrom(rawType) -> CollectionFactory(5)
                ConcurrentMap::class.java.isAssignableFrom(rawType) -> CollectionFactory(6)
                SortedMap::class.java.isAssignableFrom(rawType) -> CollectionFactory(7)
                // A parameterized map whose key type is not a String gets factory 8; String keys
                // and raw map types fall through to factory 0.
                type is ParameterizedType &&
                        !String::class.java.isAssignableFrom(TypeInfo<Any?>(type.actualTypeArguments[0]).rawType) -> CollectionFactory(8)
                else -> CollectionFactory(0)
            }
        } else null
        if (defaultFactory != null) return defaultFactory
        val message = describeUninstantiable(rawType)
        if (message != null) return FailingFactory(message, 0)
        return MultiRoleTask(rawType, 2)
    }

    /**
     * Looks up a transport backend by name and instantiates its factory class reflectively. An
     * unknown name returns null, and each caught reflective failure is logged and also yields
     * null.
     */
    fun findBackendFactory(name: String?): CctBackendFactory? {
        // secondary caches the name-to-class map. It is built from the service metadata only on
        // the first call, and even an empty map from a failed lookup is cached, so later calls
        // never retry.
        val factoryMap: Map<String, String> = if (secondary == null) {
            val appCtx = primary as Context
            val meta: BaseBundle? = try {
                // retrieve backend-provider metadata via PackageManager
                val pm = appCtx.packageManager
                if (pm == null) {
                    Log.w("BackendRegistry", "Context has no PackageManager.")
                    null
                } else {
                    val serviceInfo: ServiceInfo? = pm.getServiceInfo(
                        ComponentName(appCtx, TransportBackendDiscovery::class.java),
                        PackageManager.GET_META_DATA
                    )
                    if (serviceInfo != null) {
                        serviceInfo.metaData
                    } else {
                        Log.w("BackendRegistry", "TransportBackendDiscovery has no service info.")
                        null
                    }
                }
            } catch (e: PackageManager.NameNotFoundException) {
                Log.w("BackendRegistry", "Application info not found.")
                null
            }
            // build map of name→class from entries prefixed with "backend:"
            val out = if (meta == null) {
                Log.w("BackendRegistry","Could not retrieve metadata, returning empty list of transport backends.")
                emptyMap<String, String>()
            } else {
                HashMap<String, String>().apply {
                    for (key in meta.keySet()) {
                        val raw = meta.get(key)
                        if (raw is String && key.startsWith("backend:")) {
                            // Each prefixed key maps every comma-separated alias in its value to
                            // the class name after the prefix. For key "backend:p.Q" with value "
                            // a , b ", both "a" and "b" map to "p.Q". Empty aliases, as in "a,,b",
                            // are skipped, and a key seen later for the same alias replaces the
                            // earlier entry.
                            val aliases = raw.split(",")
                            for (alias in aliases) {
                                // Trims spaces and control characters from both ends, the same set
                                // String.trim removes.
                                val backend = alias.trim { it <= ' ' }
                                if (backend.isNotEmpty()) {
                                    put(backend, key.substring("backend:".length))
                                }
                            }
                        }
                    }
                }
            }
            secondary = out
            out
        } else {
            secondary as Map<String, String>
        }

        val className = factoryMap[name] ?: return null
        try {
            // instantiate via reflection
            val clazz = Class.forName(className).asSubclass(CctBackendFactory::class.java)
            // getDeclaredConstructor finds a no-argument constructor of any visibility, but
            // newInstance still throws IllegalAccessException if that constructor is not
            // accessible.
            return clazz.getDeclaredConstructor().newInstance()
        } catch (e: ClassNotFoundException) {
            Log.w("BackendRegistry", "Class $className is not found.", e)
        } catch (e: IllegalAccessException) {
            Log.w("BackendRegistry", "Could not instantiate $className.", e)
        } catch (e: InstantiationException) {
            Log.w("BackendRegistry", "Could not instantiate $className.", e)
        } catch (e: NoSuchMethodException) {
            Log.w("BackendRegistry", "Could not instantiate $className", e)
        } catch (e: InvocationTargetException) {
            Log.w("BackendRegistry", "Could not instantiate $className", e)
        }
        return null
    }

    /**
     * Adds each attached use case's session setup to one builder in map insertion order, then logs
     * the attached names with the camera id from primary.
     */
    fun buildAttachedUseCases(): SessionConfigBuilder {
        val builder = SessionConfigBuilder()
        val attached = java.util.ArrayList<String>()
        for (entry in (secondary as LinkedHashMap<String, UseCaseAttachInfo>).entries) {
            val info = entry.value
            if (!info.attached) continue
            builder.add(info.sessionSetup)
            attached.add(entry.key)
        }
        CameraLog.debug("UseCaseAttachState", "All use case: $attached for camera: ${primary as String?}")
        return builder
    }

    /**
     * Collects the session setups of entries whose attached flag is set; the active flag is not
     * consulted. The returned view cannot be modified.
     */
    fun getActiveUseCaseConfigs(): Collection<SessionSetup?> {
        val configs = ArrayList<SessionSetup?>()
        for (entry in (secondary as LinkedHashMap<String, UseCaseAttachInfo>).entries) {
            val info = entry.value
            if (info.attached) {
                configs.add(info.sessionSetup)
            }
        }
        return Collections.unmodifiableCollection(configs)
    }

    /**
     * Kind 2 prints the map in primary, kind 7 the output options, and kind 29 the polynomial;
     * every other kind uses the default Object string.
     */
    override fun toString(): String {
        if (kind == 2) {
            return (primary as HashMap<*, *>).toString()
        }
        if (kind == 7) {
            return "OutputFileOptions{mFile=${primary as File?}, mContentResolver=null, mSaveCollection=null, mContentValues=null, mOutputStream=null, mMetadata=${secondary as OutputMetadata?}}"
        }
        if (kind != 29) return super.toString()
        if (isZeroPolynomial()) return "0"
        // Terms run from the highest degree down, and zero coefficients are skipped. Each
        // remaining coefficient is written as a power of a taken from the field's logTable, and a
        // coefficient of 1 is omitted except on the constant term. For [1, 0, c], the leading 1
        // prints as just x^2 and c prints as its power of a, joined by " + ".
        val buffer = StringBuilder(degree() * 8)
        for (deg in degree() downTo 0) {
            var coef = coefficientAt(deg)
            if (coef == 0) continue
            if (coef < 0) {
                if (deg == degree()) buffer.append("-") else buffer.append(" - ")
                coef = -coef
            } else if (buffer.isNotEmpty()) {
                buffer.append(" + ")
            }
            if (deg == 0 || coef != 1) {
                val field = primary as GaloisField
                if (coef == 0) {
                    throw IllegalArgumentException()
                }
                val alphaPower = field.logTable[coef]
                // A log of 0 prints as 1 and a log of 1 as a; any other log prints as a^ followed
                // by its value.
                if (alphaPower == 0) buffer.append('1')
                else if (alphaPower == 1) buffer.append('a')
                else {
                    buffer.append("a^")
                    buffer.append(alphaPower)
                }
            }
            if (deg != 0) {
                if (deg == 1) buffer.append('x') else {
                    buffer.append("x^")
                    buffer.append(deg)
                }
            }
        }
        return buffer.toString()
    }

    /**
     * Returns the UseCaseSettings of attached entries, in insertion order, as an unmodifiable
     * view.
     */
    fun getAttachedUseCaseSurfaces(): Collection<UseCaseSettings?> {
        val result = ArrayList<UseCaseSettings?>()
        for (entry in (secondary as LinkedHashMap<String, UseCaseAttachInfo>).entries) {
            val value = entry.value
            if (value.attached) result.add(value.settings)
        }
        return Collections.unmodifiableCollection(result)
    }

    /**
     * Copies the map's values while holding the lock in primary, the same lock addCameras takes.
     * The caller gets a snapshot that later additions do not change.
     */
    fun getAttachedUseCaseSet(): LinkedHashSet<Any?> {
        synchronized(primary as Any) {
            return LinkedHashSet<Any?>((secondary as LinkedHashMap<*, *>).values)
        }
    }

    /**
     * Coefficients are stored highest degree first, so degree d sits at index size - 1 - d; with
     * three coefficients, degree 0 is index 2. A degree above degree() gives a negative index and
     * throws.
     */
    fun coefficientAt(degree: Int): Int {
        val coefficients = secondary as IntArray
        return coefficients[coefficients.size - 1 - degree]
    }

    /**
     * Relies on the constructor's trimmed leading zeros; the zero polynomial [0] reports degree 0.
     */
    fun degree(): Int {
        return (secondary as IntArray).size - 1
    }

    // The polynomial methods under the names the Reed-Solomon decoder calls.
    fun getDegree() = degree()
    fun isZero() = isZeroPolynomial()
    fun getCoefficient(degree: Int) = coefficientAt(degree)
    fun addOrSubtract(other: MultiRoleHolder) = addPolynomials(other)
    fun multiply(scalar: Int) = scaleByExponent(scalar)

    /**
     * Caches the check in rec.state, where 0 means not yet checked, 1 means no glyph and 2 means a
     * glyph is present, so the Paint is consulted at most once per entry.
     */
    fun hasGlyphs(
        text: CharSequence,
        start: Int,
        end: Int,
        rec: GlyphEntry
    ): Boolean {
        if (rec.state == 0) {
            val cache = secondary as GlyphChecker
            val table = rec.metadataTable()
            val offset = table.offsetOf(8)
            if (offset != 0) {
                // the value is read but not used
                table.buffer.getShort(offset + table.position)
            }
            // The shared builder is created on first use and cleared before each fill, so no text
            // carries over from an earlier call. Characters are copied from start inclusive to end
            // exclusive.
            val holder = GlyphChecker.stringBuilder
            if (holder.get() == null) {
                holder.set(StringBuilder())
            }
            val builder = holder.get()
            builder.setLength(0)
            for (index in start until end) {
                builder.append(text[index])
            }
            val paint: Paint = cache.paint
            rec.state = if (paint.hasGlyph(builder.toString())) 2 else 1
        }
        return rec.state == 2
    }

    /**
     * Under the lock in primary, creates one camera per id and stores it by id in secondary; the
     * LinkedHashSet drops duplicate ids while keeping the factory's order. A lookup failure is
     * rethrown as CameraRepositoryException, and cameras created before it stay in the map.
     */
    @Throws(CameraRepositoryException::class)
    fun addCameras(repo: CameraFactory) {
        synchronized(primary as Any) {
            try {
                val orderedSet = LinkedHashSet<String>(repo.cameraIds)
                for (cameraId in orderedSet) {
                    CameraLog.debug("CameraRepository", "Added camera: $cameraId")
                    (secondary as LinkedHashMap<String, Any?>)[cameraId] = repo.createCamera(cameraId)
                }
            } catch (e: CameraLookupException) {
                throw CameraRepositoryException(e)
            }
        }
    }
}

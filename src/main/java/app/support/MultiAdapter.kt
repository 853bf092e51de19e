/*
 * One class bundles many unrelated callback, builder and adapter roles, and what an instance can
 * do depends on what its constructor stored in target. Most methods cast target to the type their
 * role expects, so calling a method meant for another role fails with a ClassCastException rather
 * than doing nothing. The roles cover a location-settings binder call, camera session failures,
 * clipboard content payloads, crop-rectangle updates, clock-sync load results, ID3 tag peeking,
 * analytics log routing and consent sources, video-call session events, a connectivity method
 * channel and toolbar menu forwarding. Both fields are set once by a constructor and never
 * reassigned.
 */
package app.support

import analytics.ConsentSource
import analytics.ConsentType
import analytics.LogForwarder
import analytics.MeasurementRuntime
import analytics.ResponseCallback
import analytics.ResponseHandler
import android.content.ClipData
import android.graphics.RectF
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraDevice
import android.net.Uri
import android.opengl.GLSurfaceView
import android.os.Build
import android.os.Bundle
import android.os.Parcel
import android.util.Log
import android.view.ContentInfo
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.fragment.app.a0_2
import api.ApiCall
import api.ConnectionFailureListener
import api.SubscriptionKey
import camera.CaptureSessionController
import camera.SessionStates
import cameracompat.CameraDeviceHandle
import clock.TimeSync
import collectors.ForwardingCollector
import com.dexterous.flutterlocalnotifications.a_2
import com.opentok.android.OpentokError
import com.opentok.android.Publisher
import com.opentok.android.PublisherKit
import com.opentok.android.Session
import com.opentok.android.Stream
import com.opentok.android.Subscriber
import com.opentok.android.SubscriberKit
import com.vFairs.mobileApp.MainActivity
import com.yalantis.ucrop.view.UCropView
import checks.Checks
import common.ServiceClient
import compat.ContentInfoHelper
import connection.ConnectionOutcome
import connectivity.ConnectivityChecker
import core.Dependency
import di.ValueRef
import logging.CameraLog
import events.CallEvent
import extractor.PeekableInput
import flows.ValueCollector
import flows.ValueStream
import futures.FutureCallback as ResultCallback
import id3.FrameFilter
import id3.Id3TagDecoder
import inject.InstanceProvider
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.EOFException
import java.io.IOException
import java.util.ConcurrentModificationException
import java.util.EnumMap
import java.util.Objects
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import loading.LoadCallback
import loading.LoadScheduler
import loading.Loadable
import loading.StubFeedback
import location.LocationApi
import location.LocationClientImpl
import location.LocationService
import location.LocationSubscription
import app.camera.support.CameraUtils as ParcelWriter
import location.StatusCallback
import mapping.MapInput
import mapping.ValueMapper
import media.TimeSyncCallback
import menu.MenuCallback
import menu.OptionsMenu
import metadata.MetadataList
import parsing.ParsableBytes
import platform.OpentokVideoPlatformView
import registration.SubscriptionHolder
import retry.RetryDecision
import services.DependentService
import settings.LocationSettingsQuery
import tasks.TaskSource as TaskCompletion
import video.VideoCallController
import videoui.VideoEventListener
import viewcompat.ContentInfoWrapper
import viewcompat.ContentPayloadBuilder
import viewcompat.PlatformScrollFeedback

/**
 * The interfaces sit side by side, and which of them work for a given instance depends only on the
 * runtime type of target; only toString reads kind.
 */
class MultiAdapter :
    MenuCallback,
    LoadCallback,
    ApiCall,
    ConnectionFailureListener,
    Session.SessionListener,
    ContentPayloadBuilder,
    InstanceProvider,
    ResultCallback,
    ValueStream,
    ResponseCallback,
    ValueMapper,
    MethodChannel.MethodCallHandler {

    // Selects which of the roles below this instance plays.
    @JvmField
    val kind: Int

    /**
     * Holds the object the active role works on, either passed in directly or built by a
     * constructor; methods cast it without checking.
     */
    @JvmField
    val target: Any?

    constructor(target: Any?, kind: Int) {
        this.kind = kind
        this.target = target
    }

    /**
     * Copies the given sources into a fresh EnumMap, so later changes to the caller's map do not
     * reach this instance.
     */
    constructor(sources: EnumMap<ConsentType, ConsentSource>) {
        kind = 21
        val copy = EnumMap<ConsentType, ConsentSource>(ConsentType::class.java)
        target = copy
        copy.putAll(sources)
    }

    constructor(kind: Int) {
        this.kind = kind
        // Kind 21 starts with an empty consent map, 27 with a false flag, and any other kind with
        // a 10-byte buffer, the fixed ID3 header length that peekId3Metadata reads into it.
        target = when (kind) {
            21 -> EnumMap<ConsentType, ConsentSource>(ConsentType::class.java)
            27 -> AtomicBoolean(false)
            else -> ParsableBytes(10)
        }
    }

    constructor(view: NestedScrollView) {
        kind = 7
        // On API level 35 and above the platform scroll feedback is used; older releases get a
        // StubFeedback instead.
        target = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            PlatformScrollFeedback(view)
        } else {
            StubFeedback(6)
        }
    }

    constructor(mapper: (MapInput) -> Any?) {
        kind = 25
        target = mapper
    }

    constructor(session: CameraCaptureSession, options: CallbackToFutureAdapter?) {
        kind = 17
        target = session
    }

    constructor(device: CameraDevice) {
        kind = 18
        // requireNonNull throws a NullPointerException for a null device, so a handle is never
        // built around a null camera.
        target = CameraDeviceHandle(Objects.requireNonNull(device), null)
    }

    constructor(data: ClipData, flags: Int) {
        kind = 6
        // The builder stored here is what setExtras, setLinkUri, setFlags and build later cast
        // target to.
        target = ContentInfoHelper.newBuilder(data, flags)
    }

    override fun accept(client: Any?, completion: Any?) {
        val taskCompletion = completion as TaskCompletion
        val apiClient: ServiceClient = client as LocationClientImpl
        val request = target as LocationSettingsQuery?
        Checks.require("locationSettingsRequest can't be null", request != null)
        val service = apiClient.getService() as LocationService
        val callback = StatusCallback(taskCompletion)
        // The parcel is written in a fixed order: interface token, the settings request, the
        // callback built around taskCompletion, then a null string; Parcel data is read back
        // positionally, so the order must not change.
        val parcel = Parcel.obtain()
        parcel.writeInterfaceToken(service.h)
        ParcelWriter.writeParcelable(parcel, request)
        parcel.writeStrongBinder(callback)
        parcel.writeString(null)
        service.H(parcel, 63)
    }

    override fun onSuccess(result: Any?) {
        val value = result as Void?
    }

    @Suppress("UNCHECKED_CAST")
    override fun map(input: MapInput): Any? {
        return (target as (MapInput) -> Any?).invoke(input)
    }

    override fun build(): ContentInfoWrapper {
        // Builds the platform ContentInfo and wraps it twice, so callers receive a
        // ContentInfoWrapper.
        return ContentInfoWrapper(MultiAdapter2((target as ContentInfo.Builder).build()))
    }

    override fun onFailure(t: Throwable) {
        val controller = target as CaptureSessionController
        // The stop, the state read and the close all happen under the controller's session lock,
        // so they cannot interleave with other code holding that lock.
        synchronized(controller.sessionLock) {
            controller.opener.stop()
            val state = SessionStates.ordinalOf(controller.state)
            // Only states with ordinal 3, 5 or 6 lead to a warning and finishClose; a
            // CancellationException skips both, though the opener has already been stopped above.
            if ((state == 3 || state == 5 || state == 6) && t !is CancellationException) {
                CameraLog.warn(
                    "CaptureSession",
                    "Opening session with fail " + SessionStates.nameOf(controller.state),
                    t
                )
                controller.finishClose()
            }
        }
    }

    override fun setExtras(extras: Bundle) {
        ContentInfoHelper.setExtras(target as ContentInfo.Builder, extras)
    }

    override fun setLinkUri(uri: Uri) {
        ContentInfoHelper.setLinkUri(target as ContentInfo.Builder, uri)
    }

    /**
     * Sets the image view's aspect ratio and crop bounds from the given rect; a 400 by 300 rect
     * gives a ratio of 400 / 300, about 1.33.
     */
    fun applyCropRect(rect: RectF) {
        val imageView = (target as UCropView).u
        imageView.P = rect.width() / rect.height()
        // Each edge is shifted by the padding on the same side, so a left of 50 with paddingLeft
        // 20 is stored as 30.
        imageView.N.set(
            rect.left - imageView.paddingLeft,
            rect.top - imageView.paddingTop,
            rect.right - imageView.paddingRight,
            rect.bottom - imageView.paddingBottom
        )
        val drawable = imageView.drawable
        // Without a drawable there is no intrinsic size to pass, so that step is skipped and only
        // j(true) runs.
        if (drawable != null) {
            imageView.a(drawable.intrinsicWidth.toFloat(), drawable.intrinsicHeight.toFloat())
        }
        imageView.j(true)
    }

    /**
     * Values reach collector only through the ForwardingCollector wrapper handed to g.
     */
    override suspend fun collect(collector: ValueCollector) {
        (target as a_2).g(ForwardingCollector(collector, 1))
    }

    /**
     * Reads the current dependency on each call and builds a new DependentService around it, so no
     * instance is shared between calls.
     */
    override fun get(): Any {
        val dependency = (target as ValueRef).value as Dependency
        return DependentService(dependency)
    }

    /**
     * Reports the IO error to the sync owner and always answers DONT_RETRY, so one failed load
     * ends the attempt whatever errorCount is.
     */
    override fun onLoadError(
        loadable: Loadable,
        elapsedMs: Long,
        durationMs: Long,
        error: IOException,
        errorCount: Int
    ): RetryDecision {
        (target as TimeSyncCallback).owner.onSyncError(error)
        return LoadScheduler.DONT_RETRY
    }

    override fun onResponse(
        id: String?,
        status: Int,
        error: IOException?,
        body: ByteArray?,
        headers: Map<*, *>?
    ) {
        (target as ResponseHandler).handleResponse(id, status, error, body, headers)
    }

    override fun setFlags(flags: Int) {
        ContentInfoHelper.setFlags(target as ContentInfo.Builder, flags)
    }

    override fun onLoadCompleted(loadable: Loadable, elapsedMs: Long, durationMs: Long) {
        val callback = target as TimeSyncCallback
        // The flag is read under TimeSync.LOCK and acted on after the lock is released.
        val initialized = synchronized(TimeSync.LOCK) {
            TimeSync.initialized
        }
        // A completed load that left TimeSync uninitialized is reported as an IOException wrapping
        // a ConcurrentModificationException, through the same onSyncError path as a failed load.
        if (!initialized) {
            val error = IOException(ConcurrentModificationException())
            callback.owner.onSyncError(error)
        } else {
            callback.onSynced()
        }
    }

    override fun onConnectionFailed(result: ConnectionOutcome) {
        val registration = (target as LocationSubscription).registration
        // Clearing u and reading the key share one lock on the registration; unregistering happens
        // after the lock is released, and only when a key exists.
        val key = synchronized(registration) {
            registration.u = false
            registration.v.key
        }
        if (key != null) {
            registration.w.unregisterListener(key, 2441)
        }
    }

    /**
     * Scans consecutive ID3 tags at the start of the input using peek calls only, decodes just the
     * first tag and leaves the peek position right after all of them. For two tags of sizes 100
     * and 50, the first gives tagSize 110 and is decoded, the second is skipped by advancing 50,
     * and peekedBytes ends at 170.
     */
    fun peekId3Metadata(input: PeekableInput, filter: FrameFilter?): MetadataList? {
        val buffer = target as ParsableBytes
        var metadata: MetadataList? = null
        var peekedBytes = 0
        while (true) {
            try {
                // Running out of input before a full 10-byte header simply ends the scan; the
                // EOFException is not rethrown.
                input.peekFully(buffer.data, 0, 10, false)
            } catch (e: EOFException) {
                break
            }
            buffer.setPosition(0)
            // 0x494433 is the "ID3" tag header
            if (buffer.readUnsignedInt24() != 4801587) {
                break
            }
            // The skipped bytes are the version and flags; the next four hold a synchsafe size
            // with seven bits per byte, so bytes 00 00 01 00 give 128.
            buffer.skipBytes(3)
            val tagLength = buffer.readSynchSafeInt()
            // The stored size excludes the 10-byte header, hence the addition.
            val tagSize = tagLength + 10
            if (metadata == null) {
                val tagData = ByteArray(tagSize)
                // The header already in buffer is copied in, so the decoder sees the complete tag.
                System.arraycopy(buffer.data, 0, tagData, 0, 10)
                input.peekFully(tagData, 10, tagLength, false)
                metadata = Id3TagDecoder(filter).decode(tagSize, tagData)
            } else {
                input.advancePeek(tagLength, false)
            }
            peekedBytes += tagSize
        }
        // Resetting and then re-advancing leaves the peek exactly after the tags, whether the loop
        // stopped on EOF or on a non-ID3 header.
        input.peekPosition = 0
        input.advancePeek(peekedBytes, false)
        return metadata
    }

    fun logAtLevel(level: Int, message: String, args: List<*>, inService: Boolean, remote: Boolean) {
        val forwarder = target as LogForwarder
        val log = forwarder.runtime.log
        // The runtime's log is checked before any of its channels is used.
        MeasurementRuntime.checkInitialized(log)
        // Levels map 1 to debug, 2 to an error channel, 4 to verbose, 5 to a warning channel, and
        // every other level, including 3, to info. For errors and warnings inService takes
        // precedence, then a non-remote call picks the local channel, and only a remote call
        // outside the service uses the plain one.
        val channel = when (level - 1) {
            0 -> log.debug
            1 -> if (inService) log.serviceError else if (!remote) log.localError else log.error
            3 -> log.verbose
            4 -> if (inService) log.serviceWarning else if (!remote) log.localWarning else log.warning
            else -> log.info
        }
        // Up to three arguments are passed on; with none or more than three, only the message is
        // logged. A single argument goes before the message, unlike the two- and three-argument
        // forms.
        when (args.size) {
            1 -> channel.logWithArg(args[0], message)
            2 -> channel.logWithTwoArgs(message, args[0], args[1])
            3 -> channel.logWithThreeArgs(message, args[0], args[1], args[2])
            else -> channel.log(message)
        }
    }

    /**
     * Overwrites any earlier source for type; for example, -10 stores MANIFEST, and an unlisted
     * value such as 15 stores UNSET.
     */
    @Suppress("UNCHECKED_CAST")
    fun putSourceForPriority(type: ConsentType, priority: Int) {
        // Maps the numeric priority onto where the consent setting came from
        val source = when (priority) {
            -30 -> ConsentSource.TCF
            -20 -> ConsentSource.API
            -10 -> ConsentSource.MANIFEST
            0 -> ConsentSource.API
            30 -> ConsentSource.INITIALIZATION
            else -> ConsentSource.UNSET
        }
        (target as EnumMap<ConsentType, ConsentSource>).put(type, source)
    }

    /**
     * Reports the login, then builds a medium-resolution 30 fps publisher whose video fills its
     * container, adds its view, stores it on the controller and publishes that stored publisher.
     */
    override fun onConnected(session: Session) {
        Log.d("OneToOneVideo", "Session Connected")
        val controller = target as VideoCallController
        val activity = controller.activity as MainActivity
        activity.notifyCallEvent(CallEvent.loggedIn, activity.callEventSink)
        val kit: PublisherKit = Publisher.Builder(controller.activity as MainActivity)
            .resolution(Publisher.CameraCaptureResolution.MEDIUM)
            .frameRate(Publisher.CameraCaptureFrameRate.FPS_30)
            .build()
        kit.setPublisherListener(controller.publisherListener)
        val renderer = kit.renderer
        renderer?.setStyle("STYLE_VIDEO_SCALE", "STYLE_VIDEO_FILL")
        val platformView = controller.opentokVideoPlatformView as OpentokVideoPlatformView
        platformView.binding.publisherContainer.addView(kit.view)
        // Only a GLSurfaceView is raised above the window's other surfaces; other view types are
        // added unchanged.
        if (kit.view is GLSurfaceView) {
            (kit.view as GLSurfaceView).setZOrderOnTop(true)
        }
        controller.publisher = kit
        session.publish(controller.publisher as Publisher)
    }

    override fun onDisconnected(session: Session) {
        Log.d("OneToOneVideo", "Session Disconnected")
        val controller = target as VideoCallController
        val activity = controller.activity as MainActivity
        // Only logs and forwards the logout; the publisher and subscriber kept on the controller
        // are left as they are.
        activity.notifyCallEvent(CallEvent.loggedOut, activity.callEventSink)
    }

    override fun onError(session: Session, opentokError: OpentokError) {
        Log.e("OneToOneVideo", "Session error: " + opentokError.message)
        val controller = target as VideoCallController
        val activity = controller.activity as MainActivity
        // The error message goes only to the log; the activity receives a generic error event.
        activity.notifyCallEvent(CallEvent.error, activity.callEventSink)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // Only check is handled: the capabilities of the active network are turned into a status
        // and returned, and every other method gets notImplemented.
        if ("check" == call.method) {
            val manager = (target as ConnectivityChecker).connectivityManager
            result.success(ConnectivityChecker.toStatus(manager.getNetworkCapabilities(manager.activeNetwork)))
        } else {
            result.notImplemented()
        }
    }

    override fun onStreamDropped(session: Session, stream: Stream) {
        Log.d("OneToOneVideo", "Stream Dropped")
        val controller = target as VideoCallController
        val current: SubscriberKit? = controller.subscriber as Subscriber?
        val streamId = current?.stream?.streamId
        // Acts only when the dropped stream has the same id as the current subscriber's stream;
        // drops of other streams change nothing.
        if (streamId == stream.streamId) {
            val platformView = controller.opentokVideoPlatformView as OpentokVideoPlatformView
            platformView.binding.subscriberContainer.removeAllViews()
            // Clearing the subscriber lets onStreamReceived attach the next stream that arrives.
            controller.subscriber = null
            val activity = controller.activity as MainActivity
            activity.notifyCallEvent(CallEvent.streamLost, activity.callEventSink)
        }
    }

    override fun onStreamReceived(session: Session, stream: Stream) {
        Log.d("OneToOneVideo", "Stream Received")
        val controller = target as VideoCallController
        // While a subscriber exists, further received streams are ignored, so only one remote
        // stream is shown.
        if ((controller.subscriber as Subscriber?) == null) {
            val kit: SubscriberKit = Subscriber.Builder(controller.activity as MainActivity, stream).build()
            val renderer = kit.renderer
            renderer?.setStyle("STYLE_VIDEO_SCALE", "STYLE_VIDEO_FILL")
            kit.setSubscriberListener(controller.subscriberListener)
            session.subscribe(kit)
            val platformView = controller.opentokVideoPlatformView as OpentokVideoPlatformView
            platformView.binding.subscriberContainer.addView(kit.view)
            controller.subscriber = kit
            val activity = controller.activity as MainActivity
            activity.notifyCallEvent(CallEvent.otherUserJoined, activity.callEventSink)
        }
    }

    override fun onMenuItemSelected(menu: OptionsMenu, item: MenuItem): Boolean {
        // Delegates to l0 when it is set and returns false otherwise.
        return (target as Toolbar).l0?.onMenuItemSelected(menu, item) ?: false
    }

    /**
     * Replaces any existing source for type in the consent map.
     */
    @Suppress("UNCHECKED_CAST")
    fun putSource(type: ConsentType, source: ConsentSource) {
        (target as EnumMap<ConsentType, ConsentSource>).put(type, source)
    }

    override fun onMenuModeChange(menu: OptionsMenu) {
        val toolbar = target as Toolbar
        val presenter = toolbar.u.N
        // Providers in mMenuHostHelper get the menu only when there is no presenter or its
        // overflow is not showing; l0 is notified in either case.
        if (presenter == null || !presenter.isOverflowShowing()) {
            for (provider in toolbar.mMenuHostHelper.b) {
                (provider as a0_2).a.t(menu)
            }
        }
        val callback = toolbar.l0
        callback?.onMenuModeChange(menu)
    }

    @Suppress("UNCHECKED_CAST")
    override fun toString(): String {
        // Only kind 21 has a custom form: the character 1, then one code for each ConsentType in
        // declaration order, with missing entries written as UNSET's code. Every other kind falls
        // back to the default toString.
        return when (kind) {
            21 -> {
                val builder = StringBuilder("1")
                for (type in ConsentType.values()) {
                    var source = (target as EnumMap<ConsentType, ConsentSource>)[type]
                    if (source == null) {
                        source = ConsentSource.UNSET
                    }
                    builder.append(source.code)
                }
                builder.toString()
            }
            else -> super.toString()
        }
    }

    /**
     * Canceled loads are ignored, so neither onSynced nor onSyncError is called.
     */
    override fun onLoadCanceled(loadable: Loadable, elapsedMs: Long, durationMs: Long, released: Boolean) {
    }
}

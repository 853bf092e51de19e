/*
 * Runs one small deferred action, chosen by a case number, on up to three captured values. When
 * run() is called, the branch for that number casts owner, payload and extra to the types it
 * expects and acts on them. The actions include request and observer bookkeeping, completing
 * TaskSource results for Firebase plugins, sending WebView client events over Flutter pigeon
 * channels, video encoder, codec and audio stream setup, fragment transition finishing, and
 * forwarding media, key and parser events to static helpers. Whoever builds an instance must pair
 * each number with values of the matching types, because a mismatch only shows up as a
 * ClassCastException when run() executes. The class holds no mutable state, so every effect lands
 * on the objects passed in.
 */
package app.camera.core

import app.audioout.AudioPlayer as MediaPlayerImpl
import analytics.QueueUpdater
import audio.AudioInput
import audio.AudioStreamHost
import audio.RecordingCallback
import audioapi.AudioRecordCompat
import callback.ResultCallback
import usecase.ObserverWrapper as CaptureState
import capture.PendingRequest
import app.camera.StateObserver
import processing.SurfaceOutput
import collect.ObjectLists.Builder as ListBuilder
import collect.ObjectList as ListUtils
import completion.CompleterFuture
import crashlytics.CrashlyticsCollector
import app.crash.CrashHandler
import defaults.DefaultConfigFactory
import app.tasks.DispatchTask
import dispatch.GuardedTask
import emoji.FontProviderInitializer
import emoji.FontRequestCallback
import emoji.FontRequestState
import encoder.CameraDeviceSession
import encoder.CameraHost
import app.devices.ObserverSource as ExecutorRegistry
import encoder.FailureDelivery
import encoder.FailureRecord
import encoder.FailureSink
import app.videocall.VideoCallDispatcher
import app.events.EventMetadata
import executor.SequentialExecutor as SerialExecutor
import firebase.FirebaseInstance
import firebasecore.FirebaseOptionsResult
import firebasecore.FirebaseRegistry
import futurecallbacks.DispatchCallback
import futures.FailedFuture
import futures.FutureUtil
import app.lists.ListConversions as ListFactory
import source.LoadInfo
import logging.CameraLog as Logs
import media.EncoderSessionState
import media.FutureHolder
import app.callbacks.StreamEvent
import mediaevents.EventWindow
import messaging.MessagingPlugin
import quirks.DeviceQuirks as DeviceQuirkSet
import recorder.AudioCallbackHolder
import recorder.EncoderCallback
import recorder.EncoderConfig
import recorder.EncoderListener
import recorder.EncoderStateMachine
import recorder.EncoderTask
import recorder.RecorderHost
import recorder.VideoSourceController
import app.functions.PigeonReply
import results.ResultMap
import routing.EventRouter
import source.EventSink
import source.ExecutionEvent
import surface.PendingSurfaceRequest
import tasks.TaskSource
import taskutil.TaskAwait
import util.CaptureStateUtil
import util.ObserverRegistry
import app.webview.ReplyForwarder as ReplyCallback
import app.webview.pigeon.InstanceManager as WebViewClientHost
import work.EnqueueTaskProgress
import work.TaskEntry
import work.TaskRunner

import android.os.Build
import android.support.v4.media.session.a_2
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.ClientCertRequest
import android.webkit.WebResourceRequest
import android.webkit.WebView

import androidx.camera.video.internal.compat.quirk.StopCodecAfterSurfaceRemovalCrashMediaServerQuirk
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.fragment.app.E0_2
import androidx.fragment.app.FragmentTransition
import androidx.fragment.app.FragmentTransitionImpl
import androidx.lifecycle.MutableLiveData

import androidx.camera.core.impl.utils.Threads
import com.google.firebase.messaging.FirebaseMessaging
import com.vonage.webrtc.EglRenderer
import com.vonage.webrtc.EglRenderer.FrameListener
import com.vonage.webrtc.VideoFileRenderer
import com.vonage.webrtc.VideoFrame
import com.vonage.webrtc.VideoFrame.I420Buffer

import io.flutter.embedding.android.KeyEmbedderResponder
import io.flutter.embedding.android.KeyboardMap.KeyPair
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugins.firebase.core.FlutterFirebasePluginRegistry
import io.flutter.plugins.firebase.crashlytics.FlutterError

import java.io.InputStream
import java.util.ArrayList
import java.util.Objects
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executor
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.atomic.AtomicBoolean

import org.apache.tika.metadata.Metadata
import org.apache.tika.parser.external.ExternalParser

/**
 * Shared runnable whose behaviour is selected by [caseId]; [owner], [payload] and [extra]
 * hold the captured values of the selected task.
 */
class DispatchRunnable(val owner: Any?, val payload: Any?, val extra: Any?, val caseId: Int) : Runnable {

    /**
     * Builds a case-20 runnable, so running it hands message and error to sink as one
     * FailureRecord.
     */
    constructor(sink: FailureSink, code: Int, message: String, error: Throwable) : this(sink, message, error, 20)

    /**
     * Each branch reads only the three fields, and a cast to the wrong type throws
     * ClassCastException from here. Case numbers not listed (anything outside 0 to 28) reach the
     * final else branch.
     */
    override fun run() {
        when(caseId) {
            0 -> {
                var v = owner as RequestMonitor
                val w = payload as RequestListener
                Log.d("RequestMonitor", "RequestListener $w done $v")
                // extra is the CompleterFuture that finished, and it is taken out of the monitor's
                // requests only after the log line naming the listener.
                v.requests.remove(extra as CompleterFuture)
            }
            1 -> {
                var v = owner as FontProviderInitializer
                var w = payload as a_2
                val x = extra as ThreadPoolExecutor
                try {
                    // The config is created on the pool thread this runnable runs on, and a null
                    // config takes the same failure path as a thrown exception.
                    var handle = DefaultConfigFactory.create(v.context)
                    if (handle == null) {
                        throw (RuntimeException("EmojiCompat font provider not available on this device."))
                    } else {
                        val state = handle.loader
                        // The executor is stored under the loader state's lock before load()
                        // begins, so any code that reads it under that lock sees x.
                        synchronized(state.lock) { state.executor = x }
                        handle.loader.load(FontRequestCallback(w, x))
                    }
                } catch (e: Throwable) {
                    // Any Throwable from creating or starting the load, including the null-config
                    // RuntimeException, goes to w.l and then to the pool shutdown.
                    w.l(e)
                    // After shutdown the pool accepts no new tasks, so a failed load does not
                    // leave its executor running.
                    x.shutdown()
                }
            }
            2 -> {
                val v = owner as MultiRoleHolder
                val target = v.primary as MutableLiveData
                val w = payload as CaptureState?
                if (w != null) {
                    // The previous observer is removed first so that only the new observer stays
                    // registered on the LiveData. LiveData requires both calls to be made on the
                    // main thread.
                    target.removeObserver(w)
                }
                // observeForever keeps the observer active without a lifecycle owner until it is
                // removed again, which the next swap does.
                target.observeForever(extra as CaptureState)
            }
            3 -> {
                val target = payload as FirebaseInstance
                val x = extra as TaskSource
                val v = owner as FirebaseRegistry
                try {
                    // checkNotDeleted is called before each read of the app, so a deleted app
                    // fails here and is reported through setException.
                    target.checkNotDeleted()
                    var appName = target.name
                    target.checkNotDeleted()
                    var options = FirebaseRegistry.toOptions(target.options)
                    var dataCollectionEnabled = target.isDataCollectionDefaultEnabled()
                    // The plugin constants are awaited on this runnable's thread before the result
                    // object is filled.
                    @Suppress("UNCHECKED_CAST")
                    val pluginConstants = TaskAwait.await(
                        FlutterFirebasePluginRegistry.getPluginConstantsForFirebaseApp(target)
                    ) as Map<String, Any>?

                    val optionsResult = FirebaseOptionsResult()
                    // A missing name or missing constants ends the case with an
                    // IllegalStateException, which the catch below turns into the task's exception
                    // instead of a result.
                    if (appName == null) {
                        throw (IllegalStateException("Nonnull field \"name\" is null."))
                    } else {
                        optionsResult.name = appName
                        optionsResult.options = options
                        optionsResult.isAutomaticDataCollectionEnabled = dataCollectionEnabled
                        if (pluginConstants == null) {
                            throw (IllegalStateException("Nonnull field \"pluginConstants\" is null."))
                        } else {
                            optionsResult.pluginConstants = pluginConstants
                            x.setResult(optionsResult)
                        }
                    }
                } catch (exception: Exception) {
                    // Any Exception from the reads, the await or the null checks completes x
                    // exceptionally, so its listeners still get an outcome.
                    x.setException(exception)
                }
            }
            4 -> {
                val target = payload as TaskSource
                val x = extra as FirebaseInstance
                val v = owner as CrashlyticsCollector
                try {
                    val resultMap = ResultMap()
                    x.checkNotDeleted()
                    // Only the app named "[DEFAULT]" gets the collection flag, read for the
                    // default instance. Any other app name resolves with an empty map.
                    if (x.name.equals("[DEFAULT]")) {
                        resultMap.put(
                            "isCrashlyticsCollectionEnabled",
                            CrashlyticsCollector.isCollectionEnabled(v, FirebaseInstance.getDefaultInstance())
                        )
                    }
                    target.setResult(resultMap)
                } catch (exception: Exception) {
                    // A deleted app (checkNotDeleted) or a failing collection check completes the
                    // task with that exception.
                    target.setException(exception)
                }
            }

            5 -> {
                @Suppress("UNCHECKED_CAST")
                val target = payload as Map<String, Any?>?
                val x = extra as TaskSource
                val v = owner as MessagingPlugin

                try {
                    val firebaseMessaging = FirebaseMessaging.c()
                    // A null argument map throws at !!, and a missing "enabled" key throws at
                    // requireNonNull. Both land in the catch below.
                    val enabled = target!!.get("enabled")
                    Objects.requireNonNull(enabled)
                    // A value that is not a Boolean throws ClassCastException here, which also
                    // completes x exceptionally.
                    firebaseMessaging.i(enabled as Boolean)
                    val resultMap = ResultMap()
                    // The returned flag is read back from the messaging instance after the new
                    // value has been applied.
                    resultMap.put("isAutoInitEnabled", firebaseMessaging.e.b())
                    x.setResult(resultMap)
                } catch (exception: Exception) {
                    x.setException(exception)
                }
            }

            6 -> {
                val target = owner as FutureHolder
                // isDone is checked when the runnable runs, not when it was created. Exactly one
                // of the two runnables executes: payload if the holder is done, extra otherwise.
                if (target.isDone) {
                    (payload as java.lang.Runnable).run()
                } else {
                    (extra as java.lang.Runnable).run()
                }
            }

            7 -> {
                val router = owner as EventRouter
                val x = payload as StreamEvent
                val v = extra as Map.Entry<*, *>
                // The event and the map entry are passed on unchanged, and the router decides what
                // to do with them.
                router.dispatch(x, v)
            }

            8 -> {
                val target = owner as GuardedTask
                // Same choice as case 6, made on the GuardedTask's isDone at run time.
                if (target.isDone) {
                    (payload as java.lang.Runnable).run()
                } else {
                    (extra as java.lang.Runnable).run()
                }
            }

            9 -> {
                // The three slots are filled in order (host, web view, certificate request), and
                // the message carries that positional list.
                val args = arrayOfNulls<Any>(3)


                val host = owner as WebViewClientHost

                var api = host.webViewFlutterApis
                args[0] = host

                val webView = payload as WebView
                args[1] = webView
                val clientCertRequest = extra as ClientCertRequest
                args[2] = clientCertRequest
                val reply = PigeonReply(5)

                val registrar = api.registrar
                val messageCodec = registrar.codec
                // A new channel object is made for each send on the registrar's messenger and
                // codec. The message only reaches a handler registered under exactly this channel
                // name.
                val channel = BasicMessageChannel<Any?>(
                    registrar.binaryMessenger,
                    "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedClientCertRequest",
                    messageCodec
                )

                // The reply is handled by ReplyCallback with selector 6 around a PigeonReply built
                // with 5.
                channel.send(ListFactory.of(args), ReplyCallback(6, reply))
            }

            10 -> {
                // Same packing as case 9, but the third slot holds a WebResourceRequest.
                val args = arrayOfNulls<Any>(3)

                val host = owner as WebViewClientHost

                var api = host.webViewFlutterApis
                args[0] = host

                val webView = payload as WebView
                args[1] = webView
                val request = extra as WebResourceRequest
                args[2] = request
                val reply = PigeonReply(5)

                val registrar = api.registrar
                val messageCodec = registrar.codec
                val channel = BasicMessageChannel<Any?>(
                    registrar.binaryMessenger,
                    "dev.flutter.pigeon.webview_flutter_android.WebViewClient.requestLoading", messageCodec
                )

                // Uses reply selector 7, so this reply is handled differently from the
                // certificate-request reply in case 9.
                channel.send(ListFactory.of(args), ReplyCallback(7, reply))
            }

            11 -> {

                val crashHandler = owner as CrashHandler

                // The thread recorded with the event is whichever thread runs this runnable, not
                // the thread where the error was raised.
                val crashlyticsThread = Thread.currentThread()
                val crashlyticsSession = crashHandler.session

                // The timestamp is taken once and cut to whole seconds, for example 1700000123456
                // ms becomes 1700000123 s.
                val currentTimeMillis = System.currentTimeMillis()

                val isCapturingSessionEvent =
                    crashlyticsSession.handlerState == null || !crashlyticsSession.handlerState!!.isHandling.get()
                // The event is written only when there is no handler state or its isHandling flag
                // is false. Otherwise the case does nothing.
                if (isCapturingSessionEvent) {
                    val seconds = currentTimeMillis / 1000
                    val currentSessionId = crashlyticsSession.currentSessionId()
                    // With no open session the error is only logged as a warning and nothing is
                    // persisted.
                    if (currentSessionId == null) {
                        Log.w(
                            "FirebaseCrashlytics",
                            "Tried to write a non-fatal exception while no session was open.",
                            null)
                    } else {
                        val ex = payload as FlutterError
                        @Suppress("UNCHECKED_CAST")
                        val previousCustomData = extra as Map<String, String>
                        // Custom data from extra is attached together with the session id and the
                        // seconds value.
                        val eventMetadata =
                            EventMetadata(currentSessionId, seconds, previousCustomData)

                        val reportWriter = crashlyticsSession.reportWriter

                        val message = "Persisting non-fatal event for session ".plus(currentSessionId)
                        // The message is only logged when verbose logging is enabled for the tag.
                        if (Log.isLoggable("FirebaseCrashlytics", Log.VERBOSE)) {
                            Log.v("FirebaseCrashlytics", message, null)
                        }
                        // The event is written with the type "error" and a false final flag.
                        reportWriter.persistNonFatal(
                            ex,
                            crashlyticsThread,
                            "error",
                            eventMetadata,
                            false
                        )
                    }
                }
            }

            12 -> {
                val target = owner as VideoSourceController
                val w = target.surfaceRequest
                // An earlier request that was never serviced is told willNotProvideSurface before
                // it is replaced, so it still gets an answer.
                if (w != null && !w.isServiced()) {
                    w.willNotProvideSurface()
                }
                val sr = payload as PendingSurfaceRequest
                target.surfaceRequest = sr
                val output = extra as SurfaceOutput
                target.surfaceOutput = output
                // The new request and output are stored before applySurface runs, so the
                // controller's fields already match the pair being applied.
                target.applySurface(sr, output, true) }

            13 -> {

                val target = owner as RecorderHost
                val w = payload as PendingSurfaceRequest
                // A request that is already serviced skips setup and goes straight to the warning
                // below.
                val serviced = w.isServiced()
                val recorderRef = target.recorder

                if (!serviced) {
                    val encoderSession = recorderRef.encoderSession

                    // In states 1 and 3 a session already bound to the same request is left alone
                    val sameRequest = when (CaptureStateUtil.ordinal(encoderSession.state)) {
                        // States 0, 2 and 4 always build a new session. States 1 and 3 build one
                        // only when the current session holds a different request. Any other state
                        // throws IllegalStateException.
                        0, 2, 4 -> false
                        1, 3 -> encoderSession.surfaceRequest === w
                        else -> throw IllegalStateException(
                            "State " + EncoderStateMachine.name(encoderSession.state) + " is not handled"
                        )
                    }

                    if (!sameRequest) {
                        val recorderExecutor = recorderRef.encoderProvider
                        val executors = recorderRef.executor
                        val videoEncoderExecutor = recorderRef.serialExecutor
                        // The new session shares the recorder's encoder provider, executor and
                        // serial executor.
                        val videoEncoderSession =
                            EncoderSessionState(
                                recorderExecutor,
                                videoEncoderExecutor,
                                executors
                            )

                        val videoEncoderConfig =
                            VideoSourceController.currentValue(recorderRef.videoSpecSource) as EncoderConfig
                        val encoderFactory = recorderRef.encoderFactory
                        // A freshly made session is expected in state ordinal 0. Otherwise
                        // configuration becomes a FailedFuture carrying the state name.
                        val backupSessionFuture = if (CaptureStateUtil.ordinal(videoEncoderSession.state) != 0) {
                            val message = "configure() shouldn't be called in " +
                                    EncoderStateMachine.name(videoEncoderSession.state)
                            FailedFuture(IllegalStateException(message), 1)
                        } else {
                            // State 2 and the request are set before the futures are created, so
                            // the listeners see the configured request.
                            videoEncoderSession.state = 2
                            videoEncoderSession.surfaceRequest = w
                            Logs.debug(
                                "VideoEncoderSession",
                                "Create VideoEncoderSession: $videoEncoderSession"
                            )
                            // Two futures are created, one for readiness (EncoderListener 0) and
                            // one for release (EncoderListener 1).
                            videoEncoderSession.readyFuture = CallbackToFutureAdapter.getFuture(EncoderListener(videoEncoderSession, 0))
                            videoEncoderSession.releasedFuture = CallbackToFutureAdapter.getFuture(EncoderListener(videoEncoderSession, 1))

                            val surfaceOutput = extra as SurfaceOutput
                            // EncoderTask receives the session, request, surface output, factory
                            // and current video spec to produce the surface future.
                            val surfaceFuture = CallbackToFutureAdapter.getFuture(
                                EncoderTask(
                                    videoEncoderSession,
                                    w,
                                    surfaceOutput,
                                    encoderFactory,
                                    videoEncoderConfig
                                )
                            )
                            // The surface future's outcome is handled by DispatchCallback case 4
                            // on the session's own executor.
                            FutureUtil.addCallback(
                                surfaceFuture,
                                DispatchCallback(videoEncoderSession, 4),
                                videoEncoderSession.executor
                            )
                            FutureUtil.nonCancellationPropagating(surfaceFuture)
                        }

                        // The session is installed before the callback is attached, so a later
                        // request in case 13 compares against this session.
                        recorderRef.encoderSession = videoEncoderSession
                        // The outcome of configuration, whether a failure or the wrapped surface
                        // future, goes to ResultCallback case 11 on the serial encoder executor.
                        FutureUtil.addCallback(
                            backupSessionFuture,
                            ResultCallback(11, target, videoEncoderSession, false),
                            videoEncoderExecutor
                        )
                        // Returning here skips the warning, which applies only to requests left
                        // unconfigured.
                        return
                    }
                }

                // This is reached when the request was already serviced, or when a state-1 or
                // state-3 session already holds this same request.
                Logs.warn(
                    "Recorder",
                    "Ignore the SurfaceRequest "
                            + w + " isServiced: " +
                            w.isServiced() +
                            " VideoEncoderSession: " +
                            recorderRef.encoderSession +
                            " has been configured with a persistent in-progress recording."
                )
            }

            14 -> {
                // checkState fails off the main thread, before the cancelled flag is set.
                Logs.checkState(
                    "Surface update cancellation should only occur on main thread.",
                    Threads.isMainThread()
                )

                val cancelled = owner as AtomicBoolean
                // The flag is set before the callback is removed.
                cancelled.set(true)

                val callback = extra as EncoderCallback
                val request = payload as PendingRequest

                // The callback is removed both from the request config's callbacks and from the
                // request's listeners, so neither list still holds it.
                request.config.callbacks.remove(callback)
                request.listeners.remove(callback)

            }
            15 -> {
                val target = owner as QueueUpdater
                // The builder is turned into a list once, and a copy of it becomes the tracker's
                // entries.
                val queue = (payload as ListBuilder).build()
                val collector = target.collector
                val player = collector.player
                val queueTracker = collector.queueTracker

                // For example, a non-empty queue [a, b] sets first to a and readingPeriod to
                // extra, while an empty queue changes only the entries.
                queueTracker.entries = ListUtils.copyOf(queue)
                // first and readingPeriod are only updated for a non-empty list; an empty list leaves
                // the earlier values in place.
                if (!queue.isEmpty()) {
                    queueTracker.first = queue[0] as ExecutionEvent
                    queueTracker.readingPeriod = extra as ExecutionEvent
                }

                // current is computed only when it is still null, from the player, the entries,
                // first and the period info.
                if (queueTracker.current == null) {
                    queueTracker.current = ObserverRegistry.locate(
                        player,
                        queueTracker.entries,
                        queueTracker.first,
                        queueTracker.periodInfo
                    )
                }
                // The tracker is refreshed against the player's current timeline after every
                // update, including an empty one.
                queueTracker.refresh((player as MediaPlayerImpl).currentTimeline())
            }

            16 -> {
                val target = owner as AudioInput
                val currentState = target.state
                // Only ordinal 0 stores the executor and callback. Ordinals 1 and 2 throw
                // AssertionError, and any other ordinal leaves the input unchanged.
                when (CaptureStateUtil.ordinal(currentState)) {
                    0 -> {
                        target.callbackExecutor = payload as SerialExecutor
                        target.callback = extra as ResultCallback
                        return
                    }
                    1,2 -> {
                        throw (AssertionError("The audio recording callback must be registered before the audio source is started."))
                    }
                }
            }
            17 -> {
                val target = owner as AudioStreamHost
                var audioStreamCompat = target.stream
                val audioCallbackHolder = payload as AudioCallbackHolder
                val x = extra as SerialExecutor

                // Setting a callback on a stream that has started fails this check, and the
                // checkNotReleased call after it applies to a released stream.
                Logs.checkState("AudioStream can not be started when setCallback.", !audioStreamCompat.started.get());
                audioStreamCompat.checkNotReleased()
                audioStreamCompat.callback = audioCallbackHolder
                audioStreamCompat.callbackExecutor = x
                // Recording-callback registration exists only from API 29 (Q). Below that only the
                // callback and executor fields are set.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val registered = audioStreamCompat.recordingCallback
                    // An already registered callback is unregistered first, so it is registered
                    // again only with the new executor x.
                    if (registered != null) {
                        AudioRecordCompat.unregisterRecordingCallback(audioStreamCompat.audioRecord, registered)
                    }
                    // The RecordingCallback is created at most once per stream and reused on later
                    // calls.
                    if (audioStreamCompat.recordingCallback == null) {
                        audioStreamCompat.recordingCallback = RecordingCallback(audioStreamCompat)
                    }
                    AudioRecordCompat.registerRecordingCallback(
                        audioStreamCompat.audioRecord,
                        x,
                        audioStreamCompat.recordingCallback!!
                    )
                }
            }

            18 -> {
                var vg = owner as ViewGroup
                var op = extra as androidx.fragment.app.e_2
                // The view in payload ends its transition in the container before op is passed on.
                vg.endViewTransition(payload as View)
                op.c.a.c(op)
            }

            19 -> {

                val op = extra as androidx.fragment.app.n_2

                // The fragments come from the owner and payload wrappers.
                val first = (owner as E0_2).c
                val last = (payload as E0_2).c

                val impl: FragmentTransitionImpl = FragmentTransition.PLATFORM_IMPL

                // The flag o selects whether the last or first fragment supplies the enter
                // transition callback, which is told that the shared elements' transition ended.
                val callback = if (op.o) {
                    last.getEnterTransitionCallback()
                } else {
                    first.getEnterTransitionCallback()
                }
                // ArrayList copies of keys and values follow the map's iteration order, so the
                // i-th name matches the i-th view. Nothing is called when no callback is set.
                callback?.onSharedElementEnd(ArrayList(op.views.keys), ArrayList(op.views.values), null)
            }

            20 -> {

                val target = owner as FailureSink
                val w = payload as String
                val error = extra as Throwable

                // The message and error are wrapped together in one FailureRecord for the sink.
                target.onFailure(FailureRecord(w, error))
            }


            21 -> {

                val target = owner as CameraDeviceSession
                val deferredStops = payload as ArrayList<*>
                val deferrableSurfaces = extra as java.lang.Runnable

                // In state 8 the codec is neither flushed nor stopped, but the steps after this
                // block still run.
                if (target.state != 8) {

                    if (!deferredStops.isEmpty()) {

                        Logs.debug(
                            target.tag, "encoded data and input buffers are returned"
                        )
                    }

                    // The codec is flushed instead of stopped when the input is a
                    // VideoCallDispatcher, the source is still running and the device lacks the
                    // listed quirk.
                    if (target.input is VideoCallDispatcher && !target.isSourceStopped
                        && DeviceQuirkSet.current.get(StopCodecAfterSurfaceRemovalCrashMediaServerQuirk::class.java) == null
                    ) {
                        target.codec.flush()
                        // isFlushed records the flush so that clearBuffers is skipped below.
                        target.isFlushed = true
                    } else {
                        target.codec.stop()
                    }
                }

                // extra runs after the flush or stop, and in state 8 it runs without either.
                deferrableSurfaces.run()


                // The state is read after extra has run and decides what follows.
                val currentState = target.state;
                // For example, state 7 releases the codec, state 5 resets to 1 and starts
                // encoding, state 6 resets to 1, starts and then pauses, and any other state is
                // only reset to 1.
                if (currentState == 7) {
                    target.releaseNow()

                } else {

                    if (!target.isFlushed) {
                        target.clearBuffers()
                    }

                    target.setState(1)
                    if (currentState == 5
                        || currentState == 6) {
                        target.startEncoding()
                        if (currentState == 6) {
                            target.pauseEncoding()
                            return
                        }
                    }

                }
            }

            22 -> {
                val target = owner as ExecutorRegistry
                val executorValues = target.observerMap

                val observer = payload as StateObserver
                val x = extra as Executor

                // The executor is recorded for this observer before the current state is posted to
                // it.
                executorValues.put(observer, x)

                val v = target.state
                // The observer first receives the registry's current state, delivered through
                // DispatchTask case 29 on the observer's own executor.
                x.execute(DispatchTask(observer, 29, v))
            }

            23 -> {

                val v = payload as Executor
                val x = extra as FailureSink
                val target = (owner as CameraHost).session

                // In state 8 nothing is posted.
                if (target.state != 8) {
                    try {
                        // A null sink throws NullPointerException, which this catch does not
                        // handle. Only a rejected post is logged.
                        Objects.requireNonNull(x)
                        v.execute(FailureDelivery(x, 1))
                    } catch (rejectedExecutionException: RejectedExecutionException) {
                        Logs.error(target.tag, "Unable to post to the supplied executor.", rejectedExecutionException)
                    }
                }
            }

            24 -> {

                val v = payload as CountDownLatch
                val x = extra as FrameListener
                val target = owner as EglRenderer

                // Passes the renderer, latch and listener to e in that order.
                EglRenderer.e(target, v, x)

            }

            25 -> {
                val v = payload as I420Buffer
                val x = extra as VideoFrame
                // Passes the renderer, buffer and frame to d in that order.
                VideoFileRenderer.d(owner as VideoFileRenderer, v,  x)
            }
            26 -> {
                val construct = (owner as TaskRunner).holder
                val id = payload as String
                val taskNotifier = construct.notifier

                // The current id is set before the progress update and the drain.
                taskNotifier.currentId = id
                val x = (extra as TaskEntry)

                val taskProgress: EnqueueTaskProgress? = x.progress()
                val evictingLIFOWorkQueue = taskNotifier.queue

                // Progress is stored under the entry's id and the queue is marked dirty only when
                // progress exists, though the queue is drained either way.
                if (taskProgress != null) {
                    val objectMap = evictingLIFOWorkQueue.store.progressMap
                    objectMap.progressById[x.id()] = taskProgress
                    evictingLIFOWorkQueue.dirty = true
                }
                evictingLIFOWorkQueue.drain()

            }
            27 -> {
                val v = payload as KeyPair
                val x = extra as KeyEvent
                // Passes the responder, key pair and event to a in that order.
                KeyEmbedderResponder.a(owner as KeyEmbedderResponder, v, x)
            }
            28 -> {
                val eventWindow = owner as EventWindow
                val windowIndex = eventWindow.windowIndex
                val x = extra as LoadInfo
                val sink = payload as EventSink
                // The window's index and period id are sent to the sink together with the load
                // info.
                sink.onEvent(windowIndex, eventWindow.periodId, x)
            }

            else -> {

                // Any caseId outside 0 to 28, including negative values, ends here and passes the
                // parser, stream and metadata to c.
                val inputStream = payload as InputStream
                val metadata = extra as Metadata

                ExternalParser.c(owner as ExternalParser, inputStream, metadata)
            }
        }
    }
}

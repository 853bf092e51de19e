/*
 * Routes many unrelated callbacks through one object. Each interface method casts target to the
 * type it expects, and where several behaviours share a method, the integer kind picks the branch.
 * Camera capture steps, audio release, track selection, codec matching, image buffering,
 * sample-time mapping, playback counters, task completion, key events and the video-call method
 * channel all enter here. Only target and kind are shared, and both are fixed at construction, so
 * a kind that does not match target's real type only fails, with a ClassCastException, when the
 * callback fires. The channel handler drives a call session held on the activity: initSession
 * builds and connects it, the toggles adjust the publisher and audio, and endCall tears it down.
 */
package app.videocall

import app.analytics.EventTime as EventContext
import app.support.MultiAdapter
import app.tasks.DispatchTask
import android.content.Intent
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Bundle
import android.util.Log
import androidx.concurrent.futures.CallbackToFutureAdapter
import audio.AudioInput
import events.CallEvent as CallState
import capture.AePreCaptureTask
import capture.AeWaitTask
import capture.CameraController
import capture.CompleterCallback
import capture.ListenerCleanup
import capture.PostCaptureTask
import capture.ResultWaiter
import capture.ZslControl
import logging.CameraLog as Preconditions
import codec.CodecDescriptor
import codec.CodecMimeMapper
import codec.CodecScorer
import collect.ObjectList
import collect.ObjectLists
import com.opentok.android.Publisher
import com.opentok.android.Session
import com.opentok.android.Subscriber
import com.vFairs.mobileApp.MainActivity
import pending.PendingFuture
import extract.SampleTable
import extract.TimeMapper
import futures.EventListener
import futures.ImmediateFuture
import futures.TimedFuture
import camera.CameraImage as ImageFrame
import imaging.CaptureSubmitter
import usecase.ImageAvailableListener
import usecase.ImageSource as ImageReaderSource
import io.flutter.embedding.android.KeyChannelResponder
import io.flutter.embedding.android.KeyboardManager.Responder.OnKeyEventHandledCallback
import io.flutter.embedding.engine.systemchannels.KeyEventChannel.EventResponseHandler
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.IOException
import java.util.concurrent.CancellationException
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import load.LoadData
import logging.Logger2
import media.StreamFormat
import media.TrackBundle
import messaging.IntentRequest
import messaging.IntentTracker
import platform.OpentokVideoPlatformView
import predicates.ResultPredicate
import completion.Completer as FutureCompleter
import resolve.FutureResolver
import runnables.CameraTaskRunnable
import sessions.SessionEvent
import sessions.SessionEvents
import source.LoadInfo
import stats.CounterUpdate
import stats.PlaybackSample
import tasks.CompletionListener
import tasks.PendingResult
import tasks.PendingResultImpl
import tasks.ResultContinuation
import tasks.ResultExecutionException
import trackselection.ChannelMapBuilder
import trackselection.SelectionSettings
import trackselection.TrackCandidate
import transport.PayloadTransformer
import util.ListenerEvent
import util.MathUtil
import videoui.VideoLayout

// One callback object for many call sites: kind selects the behaviour, target is the captured value.
class VideoCallDispatcher(val target: Any?, val kind: Int) :
    ListenerEvent,
    FutureResolver,
    CodecScorer,
    EventResponseHandler,
    ChannelMapBuilder,
    MethodChannel.MethodCallHandler,
    ResultContinuation,
    CompletionListener,
    PayloadTransformer,
    EventListener,
    ImageAvailableListener,
    TimeMapper {

    /**
     * Fits a load-event callback shape but keeps only loadData. Kind 2 sends invoke to its else
     * branch, which copies the data type onto the tracker; the event context, load info, error and
     * cancel flag are dropped.
     */
    constructor(
        eventContext: EventContext?,
        loadInfo: LoadInfo?,
        loadData: LoadData?,
        error: IOException?,
        wasCanceled: Boolean
    ) : this(loadData, 2)

    /**
     * The argument order differs from the primary constructor: the first value is discarded, and
     * kind and target are swapped into place.
     */
    constructor(unused: Any?, kind: Int, target: Any?) : this(target, kind)

    /**
     * Encodes the session event with the shared encoder and returns its UTF-8 bytes. An input that
     * is not a SessionEvent fails the cast.
     */
    override fun transform(o: Any?): Any? {
        val event = o as SessionEvent
        val format = SessionEvents.SESSION_EVENT_ENCODER.encode(event)
        val bytes = format.toByteArray(Charsets.UTF_8)
        Log.d("EventGDTLogger", "Session Event Type: SESSION_START")
        return bytes
    }

    /**
     * Turns an AE-ready flag into the next future of the capture chain. True registers a result
     * waiter on the controller and bounds it by the task's timeout; false or null yields the
     * shared empty future at once.
     */
    override fun apply(o: Any?): PendingFuture {
        var success = o as Boolean?
        val waitTask = target as AeWaitTask
        val future: PendingFuture
        if (java.lang.Boolean.TRUE == success) {
            val timeoutNanos = waitTask.timeoutNanos
            val check = ResultPredicate(27)
            // The task keeps its timeout in nanoseconds, so 1,000,000,000 ns becomes 1000 ms here.
            val timeoutMs = TimeUnit.NANOSECONDS.toMillis(timeoutNanos)
            val request = ResultWaiter(check)
            val controller = waitTask.cameraController
            // The waiter is registered as a capture-result listener before its future is read, so
            // results arriving right after this line still reach it.
            controller.addCaptureResultListener(request)
            val cleanup = ListenerCleanup(controller, 0, request)
            val resultFuture = request.future
            // The cleanup runnable is attached to the waiter's future and runs on the controller's
            // executor, so listener removal happens on that executor after the future settles.
            resultFuture.delegate.addListener(cleanup, controller.executor)
            // TimedFuture pairs the waiter's future with the scheduler and the millisecond
            // timeout, and the adapter exposes the result as a PendingFuture.
            future = CallbackToFutureAdapter.getFuture(TimedFuture(resultFuture, waitTask.scheduler, timeoutMs, 1))
        } else {
            future = ImmediateFuture.EMPTY
        }
        return future
    }

    /**
     * Each branch starts one asynchronous step, hands it the completer and returns a descriptive
     * label. Kinds 3, 18, 20, 21 and 22 select a step; every other kind treats target as a
     * ResultWaiter.
     */
    override fun runCameraTask(completer: FutureCompleter): String? {
        when (kind) {
            3 -> {
                val source = target as AudioInput

                val releaseCallback = DispatchTask(source, 17, completer)

                // Release is posted to the audio source's own executor instead of running on the
                // caller's thread, and the completer travels with the task.
                source.executor.execute(releaseCallback)
                return "AudioSource-release"
            }
            18 -> {
                val w = target as CameraController
                val task = CameraTaskRunnable(w, 24, completer)
                // The session-config update runs on the controller's executor, with the completer
                // passed into the runnable.
                w.executor.execute(task)
                return "updateSessionConfigAsync"
            }
            20 -> {
                val v = target as AePreCaptureTask
                v.cameraControl.focusControl.triggerAePrecapture(completer)
                // The flag is set only after the trigger call has been made, recording on the
                // capture state that a precapture was started.
                v.captureState.aePrecaptureTriggered = true
                return "AePreCapture"
            }
            21 -> {
                (target as PostCaptureTask).cameraControl.flashControl.finishCapture()
                // Finishing the flash work is a plain call here, so the completer is resolved
                // immediately with null.
                completer.set(null)
                return "invokePostCaptureFuture"
            }
            22 -> {
                // The completer is wrapped in a callback so the submitter can resolve it.
                val callback = CompleterCallback(0, completer)
                (target as CaptureSubmitter).submit(callback)
                return "submitStillCapture"
            }
            else -> {
                (target as ResultWaiter).completer = completer
                // This branch starts no work; it only stores the completer on the waiter, which
                // resolves it later.
                return "waitFor3AResult"
            }
        }
    }

    /**
     * Builds one candidate per track in the group, pairing each track index with the support value
     * at the same index in supports. Both group and supports are asserted non-null, and supports
     * needs at least group.length entries or indexing throws.
     */
    override fun buildChannelMap(index: Int, group: TrackBundle?, supports: IntArray?): ObjectList {
        val settings = target as SelectionSettings
        val builder = ObjectLists.builder()
        for (trackIndex in 0 until group!!.length) {
            val support = supports!![trackIndex]

            builder.add(TrackCandidate(index, group, trackIndex, settings, support))
        }
        return builder.build()
    }

    /**
     * Scores 1 when the codec's MIME type equals the format's type or its mapped alternative and
     * the codec also accepts the format; otherwise it scores 0. For example, a codec whose type
     * matches but that rejects the format scores 0.
     */
    override fun matchesTarget(obj: Any?): Int {
        val codec = obj as CodecDescriptor
        val format = target as StreamFormat
        // The MIME check short-circuits, so isFormatSupported runs only for a codec whose type
        // already matched.
        if ((codec.mimeType.equals(format.mimeType) || codec.mimeType.equals(CodecMimeMapper.alternativeMimeType(format))) &&
            codec.isFormatSupported(format, false)
        ) {
            return 1
        }
        return 0
    }

    /**
     * Moves the newest image from the reader into the ZSL image ring. A null image is ignored, and
     * a null reader throws through the non-null assertion.
     */
    override fun onImageAvailable(reader: ImageReaderSource?) {
        val zslControl = (target as ZslControl)
        val image: ImageFrame?
        try {
            image = reader!!.acquireLatestImage()
            if (image != null) {
                zslControl.imageRing.enqueue(image)
            }
        } catch (e: IllegalStateException) {
            // An IllegalStateException from acquisition is logged, and that frame is skipped
            // instead of the exception propagating out of the callback.
            Logger2.error("ZslControlImpl", "Failed to acquire latest image IllegalStateException = ${e.message}")
        }
    }

    /**
     * Scales time by the sample rate and divides by 1,000,000, then clamps the index into [0,
     * sampleCount - 1]. For example, time 1,500,000 with rate 48,000 gives 72,000, and with 50,000
     * samples it is clamped to 49,999.
     */
    override fun toClampedTime(time: Long): Long {
        val table = target as SampleTable
        return MathUtil.clamp((time * table.sampleRate) / 1000000, 0, table.sampleCount - 1)
    }

    /**
     * Applies one stored update to the tracker, chosen by kind. Kind 0 replaces the last sample,
     * kind 1 adds counts to running totals, and any other kind copies the load data type.
     */
    override fun invoke(obj: Any?) {
        val tracker = obj as PlaybackStatsTracker
        when (kind) {
            0 -> {
                tracker.lastSample = target as PlaybackSample
            }
            1 -> {
                val counters = target as CounterUpdate
                // The totals accumulate across calls. For example, totals of 10 rendered and 2
                // dropped plus counts of 5 and 1 become 15 and 3, so delivering the same update
                // twice counts it twice.
                tracker.renderedTotal += counters.renderedCount
                tracker.droppedTotal += counters.droppedCount
            }
            else -> {
                val loadData = target as LoadData
                tracker.dataType = loadData.dataType
            }
        }
    }

    /**
     * Unwraps a finished task's result into a registration string. The task must already be
     * complete, and its fields are read under its lock, so the complete, canceled, exception and
     * result values are seen together.
     */
    override fun awaitRegistrationId(task: PendingResult): String? {
        val taskImpl = task as PendingResultImpl
        val response = synchronized(taskImpl.lock) {
            Preconditions.checkState("Task is not yet complete", taskImpl.complete)
            if (taskImpl.canceled) {
                throw CancellationException("Task is already canceled.")
            }
            // An IOException is rethrown unchanged, while any other stored exception is wrapped in
            // ResultExecutionException.
            if (IOException::class.java.isInstance(taskImpl.exception)) {
                throw IOException::class.java.cast(taskImpl.exception)
            }
            val exception = taskImpl.exception
            if (exception != null) {
                throw ResultExecutionException(exception)
            }
            taskImpl.result
        }
        // A null result means no bundle arrived, and it is reported as SERVICE_NOT_AVAILABLE.
        val bundle = response as Bundle?
        if (bundle == null) {
            throw IOException("SERVICE_NOT_AVAILABLE")
        }
        // Keys are checked in order: registration_id, then unregistered, then error. The first
        // non-null string wins, so a bundle holding both of the first two returns registration_id.
        var registrationId = bundle.getString("registration_id")
        registrationId?.let {
            return it
        }
        var unregistered = bundle.getString("unregistered")
        unregistered?.let {
            return it
        }
        var error = bundle.getString("error")
        // The error value RST maps to INSTANCE_ID_RESET, and any other error text becomes the
        // IOException message.
        if ("RST" == error) {
            throw IOException("INSTANCE_ID_RESET")
        }
        if (error != null) {
            throw IOException(error)
        }
        // A bundle with none of the three keys is logged with a stack trace and then treated as
        // service unavailable.
        Log.w("FirebaseMessaging", "Unexpected response: $bundle", Throwable())
        throw IOException("SERVICE_NOT_AVAILABLE")
    }

    /**
     * Runs when the task finishes and never inspects it, so it acts the same on success, failure
     * or cancellation. Kind 13 tracks the intent, kind 14 resolves the request's completion with
     * null, and any other kind cancels a scheduled watchdog.
     */
    override fun onComplete(task: PendingResult) {
        when (kind) {
            13 -> {
                IntentTracker.track((target as Intent))
            }
            14 -> {
                val request = target as IntentRequest
                request.completion.setResult(null)
            }
            else -> {
                val timeoutWatchdogTask = target as ScheduledFuture<*>
                // cancel(false) stops the watchdog if it has not started yet and does not
                // interrupt it if it is already running.
                timeoutWatchdogTask.cancel(false)
            }
        }
    }

    override fun onFrameworkResponse(handled: Boolean) {
        val callback = target as OnKeyEventHandledCallback
        // Passes the stored callback and the framework's handled flag on together.
        KeyChannelResponder.a(callback, handled)
    }

    /**
     * Dispatches channel calls by method name. Each known method replies success with an empty
     * string, and unknown names get notImplemented. Required arguments go through requireNotNull,
     * so a missing one throws IllegalArgumentException before any reply is sent.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "initSession" -> {
                val apiKey = requireNotNull(call.argument<String>("apiKey"))
                val sessionId = requireNotNull(call.argument<String>("sessionId"))
                val token = requireNotNull(call.argument<String>("token"))
                val waitState = CallState.wait
                val activity = (target as MainActivity)
                // The wait event is emitted before any session exists, and it is emitted again on
                // the session holder's activity once connect has been called.
                activity.notifyCallEvent(waitState, activity.callEventSink)
                val videoPlatformViewSession = activity.videoSession
                // Without a session holder nothing is connected, yet the call still replies
                // success.
                if (videoPlatformViewSession != null) {
                    val context = videoPlatformViewSession.activity as MainActivity
                    val session = Session.Builder(context, apiKey, sessionId).build()
                    // The listener is set before connect, so it is in place for that connection's
                    // events.
                    session.setSessionListener(videoPlatformViewSession.sessionListener as MultiAdapter?)
                    session.connect(token)
                    // Storing the session on the holder lets the toggle and endCall handlers reach
                    // it later.
                    videoPlatformViewSession.session = session
                    context.notifyCallEvent(waitState, context.callEventSink)
                }
                result.success("")
            }
            "toggleAudio" -> {
                val publishAudio = requireNotNull(call.argument<Boolean>("publishAudio"))
                val activity = (target as MainActivity)
                val videoPlatformViewSession = activity.videoSession
                // A missing holder or a null publisher makes this toggle a silent no-op that still
                // replies success.
                if (videoPlatformViewSession != null) {
                    val publisher = videoPlatformViewSession.publisher
                    (publisher as Publisher?)?.setPublishAudio(publishAudio)
                }
                result.success("")
            }
            "toggleVideo" -> {
                val publishVideo = requireNotNull(call.argument<Boolean>("publishVideo"))
                val activity = (target as MainActivity)
                val videoPlatformViewSession = activity.videoSession
                if (videoPlatformViewSession != null) {
                    val publisher = videoPlatformViewSession.publisher
                    (publisher as Publisher?)?.setPublishVideo(publishVideo)
                }
                result.success("")
            }
            "toggleSpeaker" -> {
                val speakerOn = requireNotNull(call.argument<Boolean>("speakerOn"))
                val activity = (target as MainActivity)
                val videoPlatformViewSession = activity.videoSession
                // The speaker flag is applied only when the holder has an audio manager; otherwise
                // nothing changes.
                if (videoPlatformViewSession != null) {
                    val audioManager = videoPlatformViewSession.audioManager
                    (audioManager as AudioManager?)?.isSpeakerphoneOn = speakerOn
                }
                result.success("")
            }
            "swapCamera" -> {
                val activity = (target as MainActivity)
                val videoPlatformViewSession = activity.videoSession
                if (videoPlatformViewSession != null) {
                    val publisher = videoPlatformViewSession.publisher
                    (publisher as Publisher?)?.cycleCamera()
                }
                result.success("")
            }
            "initializeCallSettings" -> {
                // All three flags are required even when no holder exists. Each setting is applied
                // on its own, so a null publisher or audio manager only logs a warning and the
                // remaining settings still apply.
                val audio = requireNotNull(call.argument<Boolean>("audio"))
                val video = requireNotNull(call.argument<Boolean>("video"))
                val speaker = requireNotNull(call.argument<Boolean>("speaker"))
                val activity = (target as MainActivity)
                val videoPlatformViewSession = activity.videoSession
                if (videoPlatformViewSession != null) {
                    val publisher = videoPlatformViewSession.publisher
                    (publisher as Publisher?)?.let {
                        it.setPublishAudio(audio)
                        Log.d("OneToOneVideo", "Android Audio initialized: $audio")
                    } ?: Log.w("OneToOneVideo", "Cannot initialize audio: publisher is null")
                    val publisher2 = videoPlatformViewSession.publisher
                    (publisher2 as Publisher?)?.let {
                        it.setPublishVideo(video)
                        Log.d("OneToOneVideo", "Android Video initialized: $video")
                    } ?: Log.w("OneToOneVideo", "Cannot initialize video: publisher is null")
                    val audioManager = videoPlatformViewSession.audioManager
                    (audioManager as AudioManager?)?.let {
                        it.isSpeakerphoneOn = speaker
                        Log.d("OneToOneVideo", "Android Speaker initialized: $speaker")
                    } ?: Log.w("OneToOneVideo", "Cannot initialize speaker: audioManager is null")

                    Log.d("OneToOneVideo", "Android Call initialized - Audio: $audio, Video: $video, Speaker: $speaker")
                }
                result.success("")
            }
            "configureAudioSession" -> {
                val activity = (target as MainActivity)
                val videoPlatformViewSession = activity.videoSession
                if (videoPlatformViewSession != null) {
                    val audioManager = videoPlatformViewSession.audioManager
                    // Puts the audio manager into communication mode with speakerphone off. Focus
                    // is requested only when a focus request was prepared on the holder.
                    audioManager?.mode = AudioManager.MODE_IN_COMMUNICATION
                    audioManager?.isSpeakerphoneOn = false
                    val audioFocusRequest = videoPlatformViewSession.audioFocusRequest as AudioFocusRequest?
                    if (audioFocusRequest != null) {
                        audioManager?.requestAudioFocus(audioFocusRequest)
                    }
                }
                result.success("")
            }
            "endCall" -> {
                // Tears down in order: unpublish and clear the publisher view, unsubscribe and
                // clear the subscriber view, disconnect the session, then reset audio and release
                // focus, and finally emit loggedOut. Publisher and subscriber are detached from
                // the session before it is disconnected and cleared.
                val activity = (target as MainActivity)
                val videoPlatformViewSession = activity.videoSession
                if (videoPlatformViewSession != null) {
                    val publisher = videoPlatformViewSession.publisher
                    val opentokVideoPlatformView = videoPlatformViewSession.opentokVideoPlatformView
                    (publisher as Publisher?)?.let {
                        val session = videoPlatformViewSession.session
                        (session as Session?)?.unpublish(it)
                        (opentokVideoPlatformView as OpentokVideoPlatformView?)?.let { holder ->
                            (holder.binding as VideoLayout).publisherContainer.removeAllViews()
                        } ?: throw UninitializedPropertyAccessException(
                            "lateinit property opentokVideoPlatformView has not been initialized"
                        )
                    }
                    // Cleared even when there was no publisher, so a repeated endCall finds
                    // nothing to unpublish.
                    videoPlatformViewSession.publisher = null
                    val subscriber = videoPlatformViewSession.subscriber
                    (subscriber as Subscriber?)?.let {
                        val session = videoPlatformViewSession.session
                        (session as Session?)?.unsubscribe(it)
                        (opentokVideoPlatformView as OpentokVideoPlatformView?)?.let { holder ->
                            (holder.binding as VideoLayout).subscriberContainer.removeAllViews()
                        } ?: throw UninitializedPropertyAccessException(
                            "lateinit property opentokVideoPlatformView has not been initialized"
                        )
                    }
                    videoPlatformViewSession.subscriber = null
                    val session = videoPlatformViewSession.session
                    (session as Session?)?.disconnect()
                    // Clearing the session means a later initSession builds a fresh one.
                    videoPlatformViewSession.session = null
                    val audioManager = videoPlatformViewSession.audioManager
                    (audioManager as AudioManager?)?.let {
                        it.isSpeakerphoneOn = false
                        // Speakerphone and mode are reset before focus is abandoned, reversing
                        // what configureAudioSession set up.
                        it.mode = AudioManager.MODE_NORMAL
                        val focusRequest = videoPlatformViewSession.audioFocusRequest
                        (focusRequest as AudioFocusRequest?)?.let { request ->
                            it.abandonAudioFocusRequest(request)
                        }
                    }
                    val loggedOut = CallState.loggedOut
                    val context = videoPlatformViewSession.activity
                    // loggedOut goes to the session holder's activity, which is read from the
                    // holder, not from target.
                    context.notifyCallEvent(loggedOut, context.callEventSink)
                }
                result.success("")
            }
            else -> {
                // Any other method name is reported as not implemented instead of failing.
                result.notImplemented()
            }
        }
    }
}

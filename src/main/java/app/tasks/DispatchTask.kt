/*
 * Runs one small action per call, picked by kind, on two untyped arguments that each branch casts
 * to the types it expects, so pairing a kind with arguments of other types fails with a
 * ClassCastException. A task holds no state of its own. Each branch reads and writes state that
 * lives on the argument objects: renderer surfaces, crash-report keys and metadata, player
 * playback info, audio source state, and observer collections. Several branches take a lock on a
 * shared object or use atomic flags so the work can run on whichever thread the task is posted to.
 */
package app.tasks

import android.app.job.JobParameters
import android.util.Log
import android.view.Surface

import androidx.window.embedding.ExtensionEmbeddingBackend.SplitListenerWrapper
import androidx.window.layout.WindowLayoutInfo
import androidx.window.layout.adapter.sidecar.SidecarWindowBackend.WindowLayoutChangeCallbackWrapper

import audio.AudioInput
import app.audio.AudioSourceException
import app.audio.ProviderTask

import app.audioout.DispatchRunnable
import app.audioout.EventDispatcher
import app.audioout.TrackConfig

import app.callbacks.SourceToken
import app.callbacks.SurfaceOutputHandle
import app.callbacks.SurfaceOwnerHolder

import capture.PendingRequest
import app.camera.StateObserver


import app.consumers.DispatchConsumer

import app.crash.CrashHandler
import app.crash.CrashReportingSession

import encoder.CameraDeviceSession
import encoder.CameraHost
import app.devices.ObserverSource
import app.devices.SessionObserver

import app.eventlisteners.ListenerEvent

import app.executors.TaskExecutor

import completion.Completer as ResultCompleter

import app.jobs.SerialTask

import app.lists.ListConversions

import logging.Logger2

import checks.Checks
import app.mediautil.Platform
import app.mediautil.StateHolder

import app.functions.PigeonReply

import app.player.CounterSnapshot
import app.player.PlayerCore
import app.player.PlayerException
import app.player.PlayerMessage
import app.player.PlaylistTimeline
import app.player.PlaylistUpdate

import app.renderers.RendererListener

import app.reporting.ReportSender

import app.signals.StateListener

import app.snapshots.StateSnapshot


import util.CaptureStateUtil

import app.support.FieldPair

import app.text.StringLimits


import app.transport.UploadPriority

import app.transportruntime.RuntimeHolder

import recorder.EncoderCallback
import app.video.EncoderController
import app.video.RecordEvent
import app.video.RecordingHandle
import app.video.SurfaceSink
import recorder.VideoSourceController

import app.webview.JavaScriptChannelHost
import app.webview.ReplyForwarder

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugins.firebase.crashlytics.FlutterError

import java.io.InputStream
import java.io.OutputStream
import java.util.Arrays
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicInteger

import org.apache.tika.embedder.ExternalEmbedder

/** A runnable that performs one of several small actions, chosen by [kind], on its two arguments. */
class DispatchTask(
    val firstArg: Any?,
    val kind: Int,
    val secondArg: Any?
) : Runnable {

    /**
     * Kinds 0 to 28 each have their own branch, and any other value, negative ones included, falls
     * through to the final branch, which treats the arguments as an observer and a snapshot.
     */
    override fun run() {
        when (kind) {
            0 -> {
                val processor = firstArg as SurfaceRenderProcessor
                val executor = processor.executor
                val handle = secondArg as SurfaceOutputHandle
                // The consumer is built from the same processor and handle, so whatever it later
                // receives is tied to this output; the surface is registered with the renderer
                // before being stored in outputSurfaces under its handle.
                val surface = handle.getSurface(
                    executor,
                    DispatchConsumer(processor, 2, handle)
                )
                processor.renderer.registerOutputSurface(surface)
                processor.outputSurfaces.put(handle, surface)
            }

            1 -> {
                // The state is read when the task runs, not when it was created, so the listener
                // gets whatever is current on the running thread.
                val event = (firstArg as StateHolder).currentState()
                ((secondArg as StateListener)).onStateChanged(event)
            }

            2 -> {
                JobInfoSchedulerService.u
                (firstArg as JobInfoSchedulerService)
                    .jobFinished(secondArg as JobParameters, false)
            }

            3 -> {
                val pigeonReply = PigeonReply(3)
                val channelHost = firstArg as JavaScriptChannelHost
                val apiHandler = channelHost.api
                // The payload is a two-element list in a fixed order, the channel host first and
                // the message string second, built by ListConversions.of.
                val arguments = arrayOf<Any?>(channelHost, secondArg as String)
                val registrar = apiHandler.registrar
                val codec = registrar.codec
                // The channel is opened on the registrar's messenger with the registrar's codec,
                // and the reply is passed to a ReplyForwarder that wraps a PigeonReply built with
                // 3.
                BasicMessageChannel(
                    registrar.binaryMessenger,
                    "dev.flutter.pigeon.webview_flutter_android.JavaScriptChannel.postMessage",
                    codec
                ).send(ListConversions.of(arguments), ReplyForwarder(3, pigeonReply))
            }

            4 -> {
                (firstArg as CrashReportingSession)
                    .putFlag(secondArg as String, false)
            }

            // Both exception counters are written as internal keys before the error is handled, so
            // they are set even when no settings provider exists and only a warning is logged.
            5 -> {
                val crashHandler = firstArg as CrashHandler
                val crashlyticsController = crashHandler.session
                val exceptionCounts = crashHandler.exceptionCounts
                // Each counter is read once with get and written as a decimal string; a recorded
                // counter holding 4 gives the key the value "4".
                crashlyticsController.setInternalKey(
                    "com.crashlytics.on-demand.recorded-exceptions",
                    (exceptionCounts.first as AtomicInteger).get().toString()
                )
                crashlyticsController.setInternalKey(
                    "com.crashlytics.on-demand.dropped-exceptions",
                    (exceptionCounts.second as AtomicInteger).get().toString()
                )

                val currentThread = Thread.currentThread()
                val settingsProvider = crashlyticsController.settingsProvider
                if (settingsProvider == null) {
                    Log.w("FirebaseCrashlytics", "settingsProvider not set", null)
                } else {
                    // The error is handled on the thread that runs this task, together with the
                    // settings provider that was just checked to be non-null.
                    crashlyticsController.handleError(
                        settingsProvider,
                        currentThread,
                        secondArg as FlutterError,
                        true
                    )
                }
            }

            6 -> {
                val crashHandler = firstArg as CrashHandler
                secondArg as String
                val metadata = crashHandler.session.metadata
                // The value is cut to at most 1024 characters before it is compared, so two inputs
                // that differ only past that length count as equal.
                val truncateToMaxSize = StringLimits.truncate(1024, secondArg)

                synchronized(metadata.storedValue) {
                    val existing =
                        metadata.storedValue.reference
                    // A null truncated value is a change only when something is stored; otherwise
                    // the values are compared by equality. With "a" stored, a new "a" returns
                    // early, and so does null against null.
                    val changed = if (truncateToMaxSize == null) existing != null else truncateToMaxSize != existing
                    if (!changed) {
                        return
                    }
                    // The compare and the set share one lock on storedValue, so two concurrent
                    // updates cannot both see the old value and both write.
                    metadata.storedValue.set(truncateToMaxSize, true)
                }
                // The disk write is queued outside the lock, and only after an actual change, so
                // repeated identical values cause no disk work.
                metadata.workers.diskWorker.submit(SerialTask(metadata, 20))
            }

            7 -> {
                ExternalEmbedder.a(
                    firstArg as InputStream,
                    secondArg as OutputStream
                )
            }

            8 -> {
                (firstArg as TaskExecutor).execute(
                    secondArg as Runnable
                )
            }

            9 -> {
                val recordingHandle = (firstArg as RecordingHandle)
                recordingHandle.eventListener.accept((secondArg as RecordEvent))
            }

            10 -> {
                val controller = (firstArg as EncoderController)
                val pendingSource = controller.pendingSource
                // The controller restarts only when this token is the very instance still pending,
                // compared by identity; a token from an older request does nothing.
                if ((secondArg as SourceToken) === pendingSource) {
                    controller.restart()
                }
            }

            11 -> {
                val encoderCallback = (firstArg as EncoderCallback)
                val pendingRequest = secondArg as PendingRequest
                // The callback is removed from both the config's callbacks and the request's
                // listeners, so neither collection keeps a reference to it.
                pendingRequest.config.callbacks.remove(encoderCallback)
                pendingRequest.listeners.remove(encoderCallback)
            }

            12 -> {
                val holder = (firstArg as SurfaceOwnerHolder)
                (holder.owner as SurfaceSink).target.applySurface(secondArg as Surface)
            }

            13 -> {
                val playbackInfoUpdate = (firstArg as PlayerCore)
                val playlistMetadataUpdate = secondArg as PlaylistUpdate
                // Each update pays off part of the outstanding acknowledgements. With 3 pending
                // and an update carrying 2, the remainder is 1 and the state is not applied yet.
                val remainingAcks = playbackInfoUpdate.pendingOperationAcks - playlistMetadataUpdate.operationAcks
                playbackInfoUpdate.pendingOperationAcks = remainingAcks
                // The discontinuity is recorded even while acknowledgements remain, so the update
                // that brings the count to zero still reports it.
                if (playlistMetadataUpdate.positionDiscontinuity) {
                    playbackInfoUpdate.pendingDiscontinuityReason = playlistMetadataUpdate.discontinuityReason
                    playbackInfoUpdate.pendingDiscontinuity = true
                }
                if (remainingAcks == 0) {
                    val newState = playlistMetadataUpdate.playbackState
                    val timeline = newState.timeline
                    // When the timeline goes from non-empty to empty, the masking window index
                    // resets to -1 and its position to 0.
                    if (!playbackInfoUpdate.playbackState.timeline.isEmpty() && timeline.isEmpty()) {
                        playbackInfoUpdate.maskingWindowIndex = -1
                        playbackInfoUpdate.maskingWindowPositionMs = 0L
                    }
                    if (!timeline.isEmpty()) {
                        val list = Arrays.asList(*((timeline as PlaylistTimeline).timelines))
                        // The playlist must hold exactly one timeline per holder snapshot, because
                        // they are paired up by index below.
                        Checks.checkState(list.size == playbackInfoUpdate.holderSnapshots.size)
                        for (index in list.indices) {
                            playbackInfoUpdate.holderSnapshots[index].timeline =
                                list[index]
                        }
                    }
                    val pendingDiscontinuity = playbackInfoUpdate.pendingDiscontinuity
                    val periodId = newState.periodId
                    var discontinuityChanged = false
                    val positionUs = if (pendingDiscontinuity) {
                        // A pending discontinuity counts only when the period changed or the
                        // requested position differs from the current position.
                        if (periodId != playbackInfoUpdate.playbackState.periodId ||
                            newState.requestedPositionUs != playbackInfoUpdate.playbackState.positionUs
                        ) {
                            discontinuityChanged = true
                        }
                        if (discontinuityChanged) {
                            // For a non-ad period in a non-empty timeline, the period's window
                            // offset is added to the requested position. An offset of 1,000,000
                            // and a request of 500,000 give 1,500,000.
                            if (!timeline.isEmpty() && !periodId.isAd()) {
                                val periodUid = periodId.uid
                                val period = playbackInfoUpdate.period
                                timeline.getPeriod(periodUid, period)
                                period.windowOffsetUs + newState.requestedPositionUs
                            } else {
                                newState.requestedPositionUs
                            }
                        } else {
                            -9223372036854775807L
                        }
                    } else {
                        // Without a pending discontinuity, the flag stays false and the same fixed
                        // constant as the unchanged case is passed on.
                        discontinuityChanged = false
                        -9223372036854775807L
                    }
                    // The flag is cleared before the update is applied, so the next batch of
                    // acknowledgements starts without a stale discontinuity.
                    playbackInfoUpdate.pendingDiscontinuity = false
                    playbackInfoUpdate.updatePlaybackInfo(
                        newState,
                        1,
                        discontinuityChanged,
                        playbackInfoUpdate.pendingDiscontinuityReason,
                        positionUs,
                        -1
                    )
                }
            }

            14 -> {
                val message = secondArg as PlayerMessage
                try {
                    synchronized(message) {}
                    try {
                        // The message is handled on the thread running this task, and
                        // markAsProcessed(true) runs in finally, so the message is marked even
                        // when handling throws.
                        message.target.handleMessage(
                            message.type,
                            message.payload
                        )
                    } finally {
                        message.markAsProcessed(true)
                    }
                } catch (e: PlayerException) {
                    Checks.logError(
                        "ExoPlayerImplInternal",
                        "Unexpected error delivering message on external thread.",
                        e
                    )
                    // A PlayerException is logged and then rethrown wrapped in a RuntimeException,
                    // because run cannot declare checked exceptions.
                    throw RuntimeException(e)
                }
            }

            15 -> {
                val pair = firstArg as FieldPair
                val th = secondArg as Throwable
                // Every throwable is logged, but only an AudioSourceException reaches the consumer
                // held as the pair's first value.
                Logger2.log(
                    "Recorder",
                    "Error occurred after audio source started.",
                    th
                )
                if (th is AudioSourceException) {
                    (pair.first as DispatchConsumer).accept(th)
                }
            }

            16 -> {
                val audioSource = firstArg as AudioInput
                val gate = CaptureStateUtil.ordinal(audioSource.state)
                // An ordinal of 0 or 1 allows the source to be swapped, 2 raises an
                // AssertionError, and any other state leaves the source untouched.
                if (gate != 0 && gate != 1) {
                    if (gate == 2) {
                        throw AssertionError("AudioSource is released")
                    }
                } else {
                    val currentSource = audioSource.source
                    val newSource = secondArg as ObserverSource
                    // The check is by identity, so setting the same source instance again is a
                    // no-op.
                    if (currentSource !== newSource) {
                        audioSource.setSource(newSource)
                    }
                }
            }

            17 -> {
                val completableFuture = secondArg as ResultCompleter
                val audioSource = firstArg as AudioInput
                try {
                    val gate = CaptureStateUtil.ordinal(audioSource.state)
                    // Shutdown work runs only for states 0 and 1. In any other state the completer
                    // still succeeds with null, so callers are never left waiting.
                    if (gate == 0 || gate == 1) {
                        audioSource.setSource(null)
                        audioSource.controlFlags.closed.getAndSet(true)
                        val bufferProvider = audioSource.provider
                        // getAndSet makes the release one-shot: only the first caller that flips
                        // released queues the ProviderTask, and later stops skip it.
                        if (!bufferProvider.released.getAndSet(true)) {
                            bufferProvider.executor.execute(
                                ProviderTask(bufferProvider, 3)
                            )
                        }
                        audioSource.stopReading()
                        // The state becomes 3 only after the source is detached, the flag is
                        // closed and reading has stopped.
                        audioSource.setState(3)
                    }
                    completableFuture.set(null)
                } catch (th: Throwable) {
                    // Any throwable from the shutdown steps fails the completer instead of
                    // escaping run.
                    completableFuture.setException(th)
                }
            }

            18 -> {
                // The current audio level is copied once onto the video source controller held as
                // the pair's second value.
                val level = (firstArg as AudioInput).level
                ((secondArg as FieldPair)
                    .second as VideoSourceController).audioLevel = level
            }

            19 -> {
                val dispatcher = firstArg as EventDispatcher
                val counters = secondArg as CounterSnapshot
                synchronized(counters) {}
                val listener = dispatcher.listener
                Platform.sdkInt
                val analytics = listener.player.analytics
                // The event time is taken for the queue's reading period, and the event is sent
                // with code 1013 and a ListenerEvent built with 25.
                analytics.sendEvent(
                    analytics.eventTimeFor(analytics.queueTracker.readingPeriod),
                    1013,
                    ListenerEvent(25)
                )
            }

            20 -> {
                val trackConfig = secondArg as TrackConfig
                val dispatcher = (firstArg as RendererListener).renderer.eventDispatcher
                // The runnable is posted only when the dispatcher has a handler; with a null
                // handler the track config is dropped silently.
                dispatcher.handler?.post(DispatchRunnable(dispatcher, trackConfig, 2))
            }

            21 -> {
                val reportSender = firstArg as ReportSender
                try {
                    val contextHolder = reportSender.holder
                    val priority = UploadPriority.HIGHEST
                    // The context from the holder is given HIGHEST priority before it is handed to
                    // the runtime's uploader.
                    val deliveryContext = contextHolder.value.withPriority(priority)
                    RuntimeHolder.getInstance().uploader.upload(deliveryContext, 1)
                } catch (_: Exception) {
                    // failures are ignored; the latch is released either way
                }
                (secondArg as CountDownLatch).countDown()
            }

            22 -> {
                SplitListenerWrapper.a(
                    firstArg as SplitListenerWrapper,
                    secondArg as ArrayList<Any?>
                )
            }

            23 -> {
                WindowLayoutChangeCallbackWrapper.a(
                    firstArg as WindowLayoutChangeCallbackWrapper,
                    secondArg as WindowLayoutInfo
                )
            }

            24 -> {
                var callback = secondArg as CameraHost
                // The camera host is wrapped, with 2, and the wrapper rather than the host itself
                // is run on the executor.
                val callbackWrapper = androidx.window.area.b_2(callback, 2)
                (firstArg as TaskExecutor).execute(
                    callbackWrapper
                )
            }

            25 -> {
                (firstArg as CameraDeviceSession)
                    .pendingCompleters.remove(secondArg as ResultCompleter)
            }

            26 -> {
                (firstArg as CameraDeviceSession)
                    .observers.remove(secondArg as SessionObserver)
            }

            27 -> {
                ((firstArg as Map.Entry<*, *>)
                    .key as StateObserver).update(secondArg as StateSnapshot)
            }

            28 -> {
                val source = firstArg as ObserverSource
                // The observer is removed from the source's map, so it gets no further updates
                // from that source.
                source.observerMap.remove(secondArg as StateObserver)
            }

            else -> {
                // This branch also handles every kind outside 0 to 28 and delivers the snapshot
                // directly, as branch 27 does for an entry's key.
                val observer = firstArg as StateObserver
                observer.update(secondArg as StateSnapshot)
            }
        }
    }
}

package app.videocall

import android.content.Intent
import android.graphics.ImageFormat
import android.hardware.camera2.CaptureResult.*
import android.media.*
import android.os.Bundle
import androidx.camera.core.AndroidImageReaderProxy
import app.camera.core.MultiRoleHolder
import audio.*
import capture.*
import codec.CodecDescriptor
import com.opentok.android.Publisher
import com.vFairs.mobileApp.DartSide
import completion.Completer
import extract.SampleTable
import futures.ImmediateFuture.EMPTY
import io.flutter.embedding.android.KeyboardManager.Responder.OnKeyEventHandledCallback
import java.io.IOException
import java.util.concurrent.*
import load.LoadData
import media.*
import messaging.*
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import predicates.ResultPredicate
import sessions.SessionEvent
import stats.*
import tasks.*
import trackselection.*

@RunWith(RobolectricTestRunner::class)
class VideoCallDispatcherTest {
    private val events = ArrayList<Any?>()
    private val a = DartSide { events += it }
    private val call = a.activity.videoSession!!
    private val pub get() = call.publisher as Publisher
    private val am = call.audioManager!!
    // The nanoTime suffix gives each test its own session id.
    private val init = mapOf("apiKey" to "k", "sessionId" to "s" + System.nanoTime(), "token" to "t")
    private val ok = listOf("")
    private val direct = Executor(Runnable::run)
    // initSession always sends the full init map and ignores any extra arguments.
    private fun go(method: String, vararg args: Pair<String, Any>) = a.call(method, if (method == "initSession") init else mapOf(*args))
    private fun flags() = listOf(pub.publishesAudio, pub.publishesVideo)

    @Test fun initSession() {
        assertEquals(ok, go("initSession"))
        assertSame(pub.view, call.opentokVideoPlatformView!!.binding.publisherContainer.getChildAt(0))
        DartSide().call("initSession", init)
        // The second participant joining makes the first side report "otherUserJoined".
        assertEquals(listOf("wait", "loggedIn", "wait", "otherUserJoined"), events)
    }

    @Test fun toggleAudioAndVideo() {
        go("initSession")
        assertEquals(ok, go("toggleAudio", "publishAudio" to false))
        go("toggleVideo", "publishVideo" to false)
        assertEquals(listOf(false, false), flags())
    }

    @Test fun toggleSpeaker() {
        assertEquals(ok, go("toggleSpeaker", "speakerOn" to true))
        assertTrue(am.isSpeakerphoneOn)
    }

    @Test fun swapCamera() {
        go("initSession")
        assertEquals(ok, go("swapCamera"))
        assertEquals(1, pub.cameraId)
    }

    @Test fun initializeCallSettings() {
        val settings = arrayOf("audio" to false, "video" to false, "speaker" to true)
        assertEquals(ok, go("initializeCallSettings", *settings))
        // Before initSession both publisher settings only log "publisher is null", but the speaker
        // setting still applies.
        assertEquals(2, ShadowLog.getLogsForTag("OneToOneVideo").count { "publisher is null" in it.msg })
        assertTrue(am.isSpeakerphoneOn)
        go("initSession")
        go("initializeCallSettings", *settings)
        assertEquals(listOf(false, false), flags())
    }

    @Test fun configureAudioSession() {
        am.isSpeakerphoneOn = true
        assertEquals(ok, go("configureAudioSession"))
        // Configuring sets communication mode, turns the speaker off and requests focus with
        // call.audioFocusRequest.
        assertEquals(listOf(AudioManager.MODE_IN_COMMUNICATION, false), listOf(am.mode, am.isSpeakerphoneOn))
        assertSame(call.audioFocusRequest, shadowOf(am).lastAudioFocusRequest.audioFocusRequest)
    }

    @Test fun endCall() {
        val b = ArrayList<Any?>()
        DartSide { b += it }.call("initSession", init)
        go("initSession")
        go("configureAudioSession")
        val view = call.opentokVideoPlatformView!!.binding
        assertEquals(ok, go("endCall"))
        // Ending the call tells the remote side with "streamLost".
        assertEquals("streamLost", b.last())
        // Teardown clears publisher, subscriber and session, empties both containers, restores
        // mode 0 and abandons the same focus request.
        assertEquals(listOf(null, null, null, 0, 0, 0, call.audioFocusRequest), listOf(call.publisher, call.subscriber, call.session, am.mode,
            view.publisherContainer.childCount, view.subscriberContainer.childCount, shadowOf(am).lastAbandonedAudioFocusRequest))
        assertEquals(listOf("otherUserJoined", "wait", "loggedOut", "loggedOut"), events.takeLast(4))
        // A repeated endCall is still accepted.
        assertEquals(ok, go("endCall"))
        assertEquals("loggedOut", events[6])
    }

    @Test fun unknownMethod() = assertNull(go("nope"))

    @Test fun missingArgument() {
        // A missing sessionId or token returns an error triple with the requireNotNull message and
        // emits no events.
        assertEquals(listOf("error", "Required value was null.", null), a.call("initSession", mapOf("apiKey" to "k")))
        assertEquals(listOf<Any?>(), events)
    }

    @Test fun sessionEventEncoding() {
        val json = JSONObject(String(VideoCallDispatcher(null, 0).transform(SessionEvent("a", 7)) as ByteArray))
        // Fields are the event type, the session id and the timestamp in microseconds.
        assertEquals("SESSION_START a 7", listOf("event_type", "session_id", "event_timestamp_us").joinToString(" ") { json.getString(it) })
    }

    @Test fun aeWaitFuture() {
        val ctrl = CameraController(direct)
        val scheduler = Executors.newSingleThreadScheduledExecutor()
        fun result(ae: Int) = TotalCaptureResultBuilder.newBuilder().set(CONTROL_AE_STATE, ae).build()
        fun wait(ns: Long, go: Boolean?) = VideoCallDispatcher(AeWaitTask(ctrl, scheduler, ns), 0).apply(go)
        val future = wait(5_000_000_000, true)
        val results = listOf(CONTROL_AE_STATE_SEARCHING, CONTROL_AE_STATE_CONVERGED).map { result(it).also(ctrl::onCaptureResult) }
        // The wait skips the SEARCHING result and completes with the first CONVERGED one.
        assertSame(results[1], future.get())
        // With a 1 ms timeout and no converged result, the future completes with null.
        assertNull(wait(1_000_000, true).get(2, TimeUnit.SECONDS))
        scheduler.run { shutdown(); awaitTermination(2, TimeUnit.SECONDS) }
        // Finished waits unregister their listener. false and null return EMPTY without waiting.
        assertEquals(listOf(0, EMPTY, EMPTY), listOf(ctrl.resultListeners.size, wait(1, false), wait(1, null)))
    }

    @Test fun cameraTasks() {
        val ctrl = CameraController(direct)
        val state = CaptureState()
        val input = AudioInput(AudioStream(direct) {}, direct)
        val waiter = ResultWaiter(ResultPredicate(27))
        val done = ArrayList<Completer>()
        fun task(target: Any, kind: Int) = Completer().also { done += it }.let { VideoCallDispatcher(target, kind).runCameraTask(it) }
        // Each kind runs its camera step and returns a label naming it.
        assertEquals("AudioSource-release updateSessionConfigAsync AePreCapture submitStillCapture",
            "${task(input, 3)} ${task(ctrl, 18)} ${task(AePreCaptureTask(ctrl, state), 20)} ${task(ctrl.submitter, 22)}")
        assertEquals(listOf(3, 1, true, true), listOf(input.state, done[1].future.get(), state.aePrecaptureTriggered, ctrl.aePrecaptureActive))
        // Only the audio release and the session update are done; the still capture waits for
        // capture completions.
        assertEquals(2, done.count { it.future.isDone })
        repeat(2) { ctrl.submitter.onCaptureCompleted() }
        assertEquals("invokePostCaptureFuture waitFor3AResult", "${task(PostCaptureTask(ctrl), 21)} ${task(waiter, 0)}")
        assertSame(done.last(), waiter.completer)
        // After two capture completions and the post-capture task, precapture is off and every
        // earlier task is done.
        assertEquals(listOf(false, true), listOf(ctrl.aePrecaptureActive, done.dropLast(1).all { it.future.isDone }))
    }

    @Test fun channelMap() {
        val s = SelectionSettings()
        val g = TrackBundle(StreamFormat("a"), StreamFormat("b"))
        val map = VideoCallDispatcher(s, 0)
        // There is one candidate per track index, carrying that index's support value from the
        // array.
        assertEquals(listOf(TrackCandidate(2, g, 0, s, 4), TrackCandidate(2, g, 1, s, 3)), map.buildChannelMap(2, g, intArrayOf(4, 3)))
        // A null track group fails with NullPointerException.
        assertThrows(NullPointerException::class.java) { map.buildChannelMap(2, null, null) }
    }

    @Test fun codecMatching() {
        val joc = VideoCallDispatcher(StreamFormat("audio/eac3-joc", 9, 9), 0)
        // The eac3-joc target also matches plain eac3 but not ac3, and the second field must equal
        // 9.
        assertEquals(listOf(1, 1, 0, 0), listOf("audio/eac3-joc" to 9, "audio/eac3" to 9, "audio/ac3" to 9, "audio/eac3" to 8).map { joc.matchesTarget(CodecDescriptor(it.first, it.second, 9)) })
    }

    @Test fun zslImageQueueing() {
        val reader = ImageReader.newInstance(4, 3, ImageFormat.YUV_420_888, 5)
        val images = MultiRoleHolder(AndroidImageReaderProxy(reader))
        val zsl = ZslControl()
        val intake = VideoCallDispatcher(zsl, 0)
        repeat(4) {
            // Four frames are posted and five reads made, yet the ring holds only 3 images.
            intake.onImageAvailable(images)
            reader.surface.run { unlockCanvasAndPost(lockCanvas(null)) }
        }
        intake.onImageAvailable(images)
        assertEquals(3, zsl.imageRing.size)
        images.close()
        // Reading from a closed reader logs once under ZslControlImpl instead of throwing.
        intake.onImageAvailable(images)
        assertEquals(1, ShadowLog.getLogsForTag("ZslControlImpl").size)
    }

    @Test fun sampleTimeClamping() {
        val table = VideoCallDispatcher(SampleTable(44100, 100_000), 0)
        // 500_000 µs at 44100 Hz is 0.5 s, or 22050 samples. Later times clamp to the last index,
        // 99_999, and negative times clamp to 0.
        assertEquals(listOf(22050L, 99_999L, 0L), listOf(500_000L, 10_000_000L, -1L).map { table.toClampedTime(it) })
    }

    @Test fun playbackStats() {
        val t = PlaybackStatsTracker()
        val sample = PlaybackSample(10, 1f)
        VideoCallDispatcher(sample, 0).invoke(t)
        repeat(2) { VideoCallDispatcher(CounterUpdate(5, 1), 1).invoke(t) }
        VideoCallDispatcher(null, null, LoadData(4), null, false).invoke(t)
        // The rendered total comes from the sample, each counter update adds one dropped frame,
        // and the load data sets the data type.
        assertEquals(listOf(sample, 10, 2, 4), listOf(t.lastSample, t.renderedTotal, t.droppedTotal, t.dataType))
    }

    @Test fun registrationIdFromResponseBundle() {
        fun r(key: String, value: String): PendingResultImpl.() -> Unit = { setResult(Bundle().apply { putString(key, value) }) }
        // "RST" maps to INSTANCE_ID_RESET. An empty or null bundle gives SERVICE_NOT_AVAILABLE,
        // and other failures surface their task message.
        val got = listOf(r("registration_id", "r"), r("unregistered", "u"), r("error", "RST"), r("error", "E"), { setResult(Bundle()) }, { setResult(null) },
            {}, { cancel() }, { setException(IOException("io")) }, { setException(IllegalStateException()) }).map { f -> runCatching { VideoCallDispatcher(null, 0).awaitRegistrationId(PendingResultImpl().apply(f)) }.getOrElse { it.message } }
        assertEquals(listOf("r", "u", "INSTANCE_ID_RESET", "E", "SERVICE_NOT_AVAILABLE", "SERVICE_NOT_AVAILABLE", "Task is not yet complete",
            "Task is already canceled.", "io", "java.lang.IllegalStateException"), got)
    }

    @Test fun completionListeners() {
        val intent = Intent("open")
        val request = IntentRequest()
        val watchdog = Executors.newSingleThreadScheduledExecutor().schedule({}, 1, TimeUnit.HOURS)
        val task = PendingResultImpl()
        // On completion the intent is recorded, the request completed and the watchdog cancelled.
        listOf(intent to 13, request to 14, watchdog to 0).forEach { (t, k) -> task.addOnCompleteListener(VideoCallDispatcher(t, k)) }
        task.setResult(null)
        assertSame(intent, IntentTracker.last)
        assertTrue(request.completion.runner.complete && watchdog.isCancelled)
    }

    @Test fun keyResponse() {
        var handled = false
        VideoCallDispatcher(OnKeyEventHandledCallback { handled = it }, 0).onFrameworkResponse(true)
        assertTrue(handled)
    }
}

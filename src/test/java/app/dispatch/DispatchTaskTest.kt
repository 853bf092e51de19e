package app.dispatch

import android.app.Activity
import android.content.*
import android.database.DatabaseUtils
import android.os.*
import android.view.*
import android.view.inputmethod.InputMethodManager
import android.widget.ListView
import androidx.appcompat.widget.*
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.*
import api.ConnectionFailureListener
import app.camera.support.CameraUtils
import appbar.*
import autoscroll.AutoScrollHelper
import channel.ChannelHandle
import client.ApiClient
import common.Triple
import completion.Completer
import connection.*
import executor.*
import holder.ReferencePair
import io.flutter.plugin.common.MethodCall
import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingBackgroundService as Fcm
import java.net.Socket
import java.time.Duration
import java.util.concurrent.*
import jobs.WorkItem
import measurement.*
import menu.OptionsMenu
import net.Connection
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import pool.ConnectionPool
import scroll.*
import task.DeferredTask
import tasks.TaskSource
import toolbar.ToolbarDelegate
import trigger.UploadTrigger
import widget.DrawableStateView

@RunWith(RobolectricTestRunner::class)
class DispatchTaskTest {
    private val ctx = RuntimeEnvironment.getApplication()
    private val got = CopyOnWriteArrayList<Any?>()
    /**
     * idle() and the Handler-based tests move this paused main looper's clock forward, so delayed
     * posts only run when a test idles it.
     */
    private val main = shadowOf(Looper.getMainLooper())
    private val p by lazy { ConfigProvider(ctx) }
    private val client = object : ApiClient() {
        override fun connect() { got += "connect" }
        override fun disconnect(reason: String) { got += reason }
    }
    private val bg = "plugins.flutter.io/firebase_messaging_background"
    private val h = Handler(Looper.getMainLooper())
    private val msg = mapOf("message" to mapOf("k" to "v"))

    private fun run(t: Any?, kind: Int) = DispatchTask(t, kind).run()
    private fun expect(vararg v: Any?) = assertEquals(v.toList(), got)
    /**
     * Blocks until the block has run on p.scheduler, so tests use worker() to wait for work
     * already posted there.
     */
    private fun worker(block: () -> Unit = {}) = FutureTask<Unit> { block() }.also { p.scheduler.post(it) }.get()
    private fun idle(ms: Long) = main.idleFor(Duration.ofMillis(ms))
    private fun tick(ms: Long) = ShadowSystemClock.advanceBy(Duration.ofMillis(ms))
    private fun service() = Robolectric.setupService(Fcm::class.java).apply {
        y.add(object : WorkItem {
            override fun getIntent() = Intent("m").putExtra("k", "v")
            override fun complete() { got += "done" }
        })
    }
    /**
     * The two isolate tests store this callback handle first, while jobWorkNoHandlerRegistered
     * leaves it unset.
     */
    private fun handle() = ctx.getSharedPreferences("io.flutter.firebase.messaging.callback", 0).edit().putLong("callback_handle", 1).commit()
    /**
     * Records the arguments of every call on the background channel and replies, so a delivered
     * message shows up in got.
     */
    private fun dartListens() = Fcm.C.messenger.dart.setMessageHandler(bg) { m, r -> got += (m as MethodCall).arguments; r.reply(listOf(null)) }

    @Before
    fun setUp() {
        CameraUtils.appContext = ctx
        // Fcm.B and Fcm.C.v are static, so a queued intent or a running flag would otherwise leak
        // into the next test.
        Fcm.B.clear()
        Fcm.C.v.set(false)
    }

    @Test
    fun wakeLockForcedRelease() {
        val w = TimedWakeLock(ctx, "w")
        w.acquire("a", 1000)
        // A second acquire with a null tag still counts, and after 1000 ms both the wrapper and
        // the platform wake lock must be released.
        w.acquire(null, 1000)
        idle(1000)
        assertFalse(w.isHeld() || ShadowPowerManager.getLatestWakeLock().isHeld)
    }

    @Test
    fun connectionPoolCleanup() {
        val pool = ConnectionPool(1, 50_000_000)
        val sockets = List(2) { Socket() }
        sockets.forEach { pool.connections.add(Connection(it)) }
        // Kind 1 must close every socket, empty the pool and clear cleanupRunning, even though the
        // pool was built with a size of 1.
        run(pool.apply { cleanupRunning = true }, 1)
        assertTrue(sockets.all { it.isClosed } && pool.connections.isEmpty() && !pool.cleanupRunning)
    }

    @Test
    fun scheduledTaskCancel() {
        ScheduledTask.schedule(h, 100) { got.add("ran") }.cancel(true)
        idle(200)
        expect()
    }

    @Test
    fun sequentialExecutorDrain() {
        val drains = ArrayList<Runnable>()
        val ex = SequentialExecutor { drains += it }
        // Calling the drain again from inside task "a" must not run "b" out of order.
        ex.execute { got += "a"; drains[0].run() }
        // A task that throws an Exception is swallowed, and the drain goes on to "b".
        ex.execute { throw RuntimeException() }
        ex.execute { got += "b" }
        // The three tasks queued before the drain ran share one submitted drain.
        drains.single().run()
        expect("a", "b")
        // An Error is not swallowed: it escapes the drain, and state is left at 1.
        ex.execute { throw Error() }
        assertThrows(Error::class.java) { drains[1].run() }
        assertEquals(1, ex.state)
    }

    @Test
    fun futureCancel() = assertTrue(Completer().future.also { run(it, 4) }.isCancelled)

    @Test
    fun referenceClear() = assertNull(ReferencePair(1, 2).also { run(it, 5) }.run { first ?: second })

    @Test(timeout = 10_000)
    fun jobWorkDoneRestartsWithWorkLeft() {
        // Completion arrives on another thread, so the test polls until "done" appears, with a 10
        // s timeout as the limit.
        run(DispatchTask(Triple(null, null, service()), 7), 6)
        while (got.isEmpty()) Thread.sleep(5)
        expect("done")
    }

    @Test
    fun jobWorkNoHandlerRegistered() {
        // With no app context, the work is completed at once and is kept in neither the static
        // queue nor the service's list.
        CameraUtils.appContext = null
        val s = service()
        run(Triple(null, h, s), 7)
        idle(0)
        assertTrue(Fcm.B.isEmpty() && s.y.isEmpty())
        expect("done")
    }

    @Test
    fun jobWorkQueuedUntilIsolateStarts() {
        handle()
        run(Triple(null, h, service()), 7)
        // Before the isolate reports itself initialized, the intent waits in Fcm.B.
        assertEquals("m", Fcm.B.single().action)
        dartListens()
        Fcm.C.messenger.dart.send(bg, MethodCall("MessagingBackground#initialized", null), null)
        // The "initialized" call flushes the queue, with completion recorded before the message
        // reaches Dart.
        expect("done", msg)
        assertTrue(Fcm.B.isEmpty())
    }

    @Test(timeout = 10_000)
    fun jobWorkToRunningIsolate() {
        handle()
        dartListens()
        Fcm.C.v.set(true)
        val s = service()
        // The dispatch blocks until the Dart reply comes through the main looper, so it runs on
        // its own thread while this thread keeps idling the looper.
        val t = Thread { run(Triple(null, h, s), 7) }.apply { start() }
        while (t.isAlive) idle(5)
        // When the isolate is already running, the message reaches Dart before the work is
        // completed.
        expect(msg, "done")
    }

    @Test
    fun rpcTimeout() = assertTrue(TaskSource().also { run(it, 8) }.runner.exception != null)

    @Test
    fun liveDataPendingValue() {
        val d = MutableLiveData()
        d.observeForever { got += it }
        d.postValue("a")
        d.postValue("b")
        idle(0)
        // Two posts made before the looper runs deliver only the latest value.
        expect("b")
    }

    @Test
    fun reconnect() = run(ApiConnection(client), 10).also { expect("connect") }

    @Test
    fun signOutDisconnect() {
        // The cast selects the (Any?, Int) constructor, because the typed ToolbarDelegate
        // constructor always sets kind 21 and disconnects nothing.
        run(ToolbarDelegate(ApiConnection(client)) as Any, 11)
        expect(client.javaClass.name + " disconnecting because it was signed out.")
    }

    @Test
    fun delegateConstructorIsAlwaysKind21() {
        val t = DispatchTask(ToolbarDelegate(ApiConnection(client)), 11).also { it.run() }
        assertEquals(21, t.kind)
        expect()
    }

    @Test
    fun signInFailure() {
        run(SignInHandler(object : ConnectionFailureListener {
            override fun onConnectionFailed(result: ConnectionOutcome) { got += result.errorCode }
        }), 12)
        expect(4)
    }

    @Test
    fun toolbarMenuRebuild() {
        val bar = ToolbarActionBar(object : WindowCallback(Activity()) {
            override fun onCreatePanelMenu(featureId: Int, menu: OptionsMenu) = menu.add("Share").let { true }
        })
        bar.menu.add("old")
        bar.menu.onItemsChanged = Runnable { got.add(bar.menu.items.toList()) }
        // Kind 13 clears the menu and lets the window callback fill it again, so "old" is gone and
        // only "Share" remains.
        run(bar, 13)
        val empty = ToolbarActionBar(WindowCallback(Activity())).apply { menu.add("old") }
        // When the callback adds nothing, the menu stays empty.
        run(empty, 13)
        expect(listOf("Share"))
        assertTrue(empty.menu.items.isEmpty())
    }

    @Test
    fun fastScrollerHide() {
        val f = FastScroller().apply { show() }
        run(f, 14)
        // Hiding goes to state 3 at once and ends at 0 once 600 ms have passed.
        assertEquals(3, f.animationState)
        idle(600)
        assertEquals(0, f.animationState)
    }

    @Test
    fun itemAnimatorRun() {
        val a = DefaultAnimator()
        val (gone, moved, added) = List(3) { View(ctx) }
        moved.translationX = 10f
        added.alpha = 0f
        a.pendingRemovals += gone
        a.pendingMoves += moved
        a.pendingAdditions += added
        run(RecyclerView().apply { S = a }, 15)
        idle(1000)
        // Once the animations finish, the removed view is faded out, the move is reset to 0 and
        // the added view is fully opaque.
        assertEquals(listOf(0f, 0f, 1f), listOf(gone.alpha, moved.translationX, added.alpha))
        assertTrue(a.pendingMoves.isEmpty() && a.movesList.isEmpty())
    }

    /**
     * Span ends of 5 and 0 differ, so the gap check must request a layout.
     */
    @Test
    fun staggeredGridGapCheck() = assertTrue(StaggeredGridLayoutManager(2).apply { spanEnds[0] = 5; run(this, 16) }.layoutRequested)

    @Test
    fun drawableStateRefresh() {
        val v = object : DrawableStateView(ctx) {
            override fun drawableStateChanged() { got += "d" }
        }
        v.refreshDrawableStateLater()
        run(v, 17)
        assertNull(v.pendingRefresh)
        expect("d")
    }

    @Test
    fun searchKeyboardShow() {
        // Kind 18 shows the soft keyboard and clears the A flag.
        assertFalse(SearchView.SearchAutoComplete(ctx).apply { A = true; run(this, 18) }.A)
        assertTrue(shadowOf(ctx.getSystemService(InputMethodManager::class.java)).isSoftInputVisible)
    }

    @Test
    fun toolbarOverflowShow() = assertTrue(Toolbar(ctx).apply { u.N = ActionMenuPresenter(); run(this, 19) }.u.N!!.isOverflowShowing())

    @Test
    fun deferredTask() = run(DeferredTask { got += "x" }, 20).also { expect("x") }

    @Test
    fun autoScrollStep() {
        val h = AutoScrollHelper(object : ListView(ctx) {
            override fun canScrollList(direction: Int) = true
            override fun scrollListBy(y: Int) { got += y }
            override fun onTouchEvent(e: MotionEvent) = got.add("touch" + e.action)
        })
        h.start(2f)
        val t = DispatchTask(h, 22).also { it.run() }
        tick(250)
        t.run()
        // The first step sends ACTION_CANCEL (3) and scrolls 0, and after 250 ms the step scrolls
        // 375.
        expect("touch3", 0, 375)
        h.stop()
        // After stop() and 600 ms, the next run ends the animation.
        tick(600)
        t.run()
        assertFalse(h.animating)
    }

    @Test
    fun measurementUpload() {
        val c = UploadController(p).also { worker { DispatchTask(UploadScheduler(it), true).run() } }
        assertEquals(1, c.uploadRuns)
    }

    @Test
    fun serviceDisconnect() {
        val c = p.serviceClient.apply { service = Binder() }
        c.connection.onServiceDisconnected(null)
        worker()
        assertFalse(c.isConnected())
    }

    @Test
    fun serviceConnectedRunsQueuedTasks() {
        val c = p.serviceClient
        c.pending += Runnable { got += "sent" }
        c.connection.onServiceConnected(null, Binder())
        worker()
        expect("sent")
        assertTrue(c.pending.isEmpty())
    }

    @Test
    fun backgroundSession() {
        shadowOf(ctx).setComponentNameAndServiceForBindService(ComponentName(ctx, ServiceClient.SERVICE), object : Binder() {
            override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int) = got.add(code to data.readString())
        })
        val t = SessionTracker(p)
        // The 2000 ms timer, the batch-upload override and the app being in scope are all set
        // before onBackground().
        t.uploadTimer.pendingTask.schedule(2000)
        p.settings.configWrapper = ConfigWrapper().apply { overrides[Flags.batchUploadEnabled.name] = "true" }
        p.settings.appScope += ctx.packageName
        p.uploadJob.task = Runnable { got += "upload" }
        t.onBackground()
        worker()
        assertTrue(t.inBackground && p.preferences.backgrounded.get())
        idle(3000)
        worker()
        // The service gets transaction code 1 with the package name, then the upload runs after
        // the 3000 ms idle and the engaged time is reset to 0.
        expect(1 to ctx.packageName, "upload")
        assertEquals(0L, t.uploadTimer.engagedMillis)
    }

    @Test
    fun uploadControllerStartUp() {
        val db = MeasurementDatabase(UploadController(p)).getWritableDatabase()
        for (ts in listOf(0L, System.currentTimeMillis())) {
            // The row with timestamp 0 must be dropped at startup, and the current one kept.
            db.insert("trigger_uris", null, ContentValues().apply { put("trigger_uri", "u"); put("timestamp_millis", ts); put("source", 1) })
        }
        val c = UploadController(p)
        worker { DispatchTask(c, ChannelHandle()).run() }
        assertEquals(1L, DatabaseUtils.queryNumEntries(db, "trigger_uris"))
        assertTrue(c.initialized.get() && c.uploadState!!.firstOpenTime.get() > 0 && c.uploadRuns == 1)
    }

    @Test(timeout = 10_000)
    fun triggerRegistration() {
        worker { run(p, 28) }
        // Without the attribution permission, the call only logs this message.
        assertTrue(ShadowLog.getLogsForTag("FA").any { it.msg == "registerTrigger called but app not eligible" })
        shadowOf(ctx).grantPermissions("android.permission.ACCESS_ADSERVICES_ATTRIBUTION")
        val old = TriggerCallback().also { p.triggerRegistrar.callback = it }
        worker { run(p, 28) }
        // With the permission, the old callback is replaced off this thread, so the test polls and
        // then checks that the old one was cancelled.
        while (p.triggerRegistrar.callback === old) Thread.sleep(5)
        assertTrue(old.cancelled)
    }

    @Test
    fun uploadTriggerSchedulesUpload() {
        p.uploadJob.task = Runnable { got += "upload" }
        run(UploadTrigger(p), 29)
        // The upload is scheduled on the main looper 15 s ahead and then runs on the worker.
        idle(15_000)
        worker()
        expect("upload")
    }
}

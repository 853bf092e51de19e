/*
 * Runs one deferred action chosen by an integer kind, casting the shared target object to the type
 * that kind expects and acting on it in run(). The kinds cover force-releasing a wake lock on
 * timeout, evicting idle pooled connections, cancelling or completing pending work, draining a
 * sequential executor and a job-work queue, menu, scroll and animation updates on views, and
 * measurement upload setup and scheduling. Target and kind are fixed at construction, so the same
 * task can be posted again, as kind 22 does by reposting itself every animation frame. Some kinds
 * nest: drainJobWork posts a kind 6 task whose target is the current task, and kind 6 unwraps it
 * to reach the service.
 */
package app.dispatch;

import android.animation.ValueAnimator;
import android.app.job.JobParameters;
import android.app.job.JobWorkItem;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import appbar.ToolbarActionBar;
import appbar.WindowCallback;

import autoscroll.AutoScrollHelper;
import autoscroll.ClampedScroller;

import checks.Checks;

import channel.ChannelHandle;

import client.ApiClient;

import common.Triple;

import pending.PendingFuture;

import connection.ApiConnection;
import connection.SignInHandler;

import executor.ScheduledTask;
import executor.SequentialExecutor;

import holder.ConnectionWrapper;
import holder.ReferencePair;

import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingBackgroundService;
import io.flutter.plugins.firebase.messaging.JobIntentService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.WeakHashMap;
import java.util.concurrent.CountDownLatch;

import jobs.JobEngine;
import jobs.JobWorkItemWrapper;
import jobs.WorkItem;

import logging.Logger2;

import measurement.AppMetadata;
import measurement.AppPreferences;
import measurement.BackgroundTask;
import analytics.MeasurementLog;
import measurement.ConfigProvider;
import measurement.ConfigWrapper;
import measurement.ConsentStore;
import measurement.DeviceHelper;
import measurement.Flag;
import measurement.Flags;
import measurement.MeasurementDatabase;
import measurement.MeasurementServiceConnection;
import measurement.MeasurementUtils;
import measurement.MetadataStore;
import measurement.SendMetadataTask;
import measurement.ServiceClient;
import measurement.ServiceRunnable;
import measurement.SessionManager;
import measurement.SessionTracker;
import measurement.Settings;
import measurement.TimerRunnable;
import measurement.TriggerCallback;
import measurement.TriggerRegistrar;
import measurement.TriggerTask;
import measurement.UploadController;
import measurement.UploadScheduler;
import measurement.UploadState;
import measurement.WorkerScheduler;

import menu.OptionsMenu;

import net.Connection;

import pool.ConnectionPool;

import prefs.LongPreference;

import connection.ConnectionOutcome;

import tasks.TaskSource;

import app.camera.support.CameraUtils;
import runtime.TaskRunnable;

import scroll.DefaultAnimator;
import scroll.FastScroller;

import session.UploadTimer;

import task.DeferredTask;

import toolbar.ToolbarDelegate;

import trigger.UploadTrigger;

import util.IoUtils;

import view.ViewCompatHelper;

import widget.DrawableStateView;

/**
 * Runnable that performs one of several deferred actions on {@code target}, selected by {@code kind}.
 */
public final class DispatchTask implements Runnable {
    /**
     * Object acted on; its runtime type must match what the chosen kind casts it to, or run()
     * throws ClassCastException.
     */
    public final Object target;

    /**
     * Selects the branch of run(); values 0 to 28 have their own case and any other value runs the
     * default upload-scheduling branch.
     */
    public final int kind;

    /**
     * General constructor; nothing checks that target and kind fit together until run() casts the
     * target.
     */
    public DispatchTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                TimedWakeLock wl = (TimedWakeLock) target;
                // The wake lock's own lock is held so the held check and the release steps cannot
                // interleave with another acquire or release.
                synchronized (wl.lock) {
                    if (wl.isHeld()) {
                        Log.e("WakeLock", String.valueOf(wl.tag).concat(" ** IS FORCE-RELEASED ON TIMEOUT **"));
                        // Tagged holds are released first; if the lock is still held afterwards,
                        // the count is forced to 1 so that the single release() below is the last
                        // one, for example a count of 3 is cut to 1 before releasing.
                        wl.releaseTags();
                        if (wl.isHeld()) {
                            wl.refCount = 1;
                            wl.release();
                        }
                    }
                }
                return;
            }
            case 1: {
                ConnectionPool connectionPool = (ConnectionPool) this.target;
                while (true) {
                    long waitNanos;
                    Connection longestIdleConnection;
                    // Each pass either evicts one connection and scans again at once, waits until
                    // the next idle connection could expire, or stops when the pool has no
                    // connections.
                    long now = System.nanoTime();
                    cleanup:
                    {
                        synchronized (connectionPool) {
                            // Starting at Long.MIN_VALUE makes the first idle connection found
                            // always become the longest idle one.
                            long longestIdleDurationNs = Long.MIN_VALUE;
                            int idleConnectionCount = 0;
                            int inUseConnectionCount = 0;
                            longestIdleConnection = null;
                            for (Connection connection : connectionPool.connections) {
                                // Connections with a nonzero allocation count after pruning are
                                // counted as in use and are never evicted here.
                                if (connectionPool.pruneAndGetAllocationCount(connection, now) > 0) {
                                    inUseConnectionCount++;
                                } else {
                                    idleConnectionCount++;
                                    long idleDurationNs = now - connection.idleAtNanos;
                                    if (idleDurationNs > longestIdleDurationNs) {
                                        longestIdleDurationNs = idleDurationNs;
                                        longestIdleConnection = connection;
                                    }
                                }
                            }
                            // Evicts when the longest idle connection has outlived the keep-alive,
                            // or when there are more idle connections than allowed; in the second
                            // case the longest idle one goes even if it is still within its
                            // keep-alive.
                            if (longestIdleDurationNs >= connectionPool.keepAliveDurationNs ||
                                    idleConnectionCount > connectionPool.maxIdleConnections) {
                                connectionPool.connections.remove(longestIdleConnection);
                            } else {
                                if (idleConnectionCount > 0) {
                                    // Waits only until the longest idle connection reaches the
                                    // keep-alive: with a keep-alive of 300 s and 100 s idle,
                                    // waitNanos is 200 s.
                                    waitNanos = connectionPool.keepAliveDurationNs - longestIdleDurationNs;
                                } else if (inUseConnectionCount > 0) {
                                    // Only in-use connections remain, so a full keep-alive period
                                    // passes before the next scan.
                                    waitNanos = connectionPool.keepAliveDurationNs;
                                } else {
                                    // Empty pool: the running flag is cleared and -1 ends the
                                    // loop.
                                    connectionPool.cleanupRunning = false;
                                    waitNanos = -1;
                                }
                                break cleanup;
                            }
                        }
                        // The socket is closed after leaving the synchronized block, so closing
                        // never holds the pool lock; waitNanos 0 makes the loop scan again
                        // immediately.
                        IoUtils.closeQuietly(longestIdleConnection.socket);
                        waitNanos = 0L;
                    }
                    if (waitNanos == -1)
                        return;
                    if (waitNanos > 0) {
                        // Object.wait takes milliseconds plus a nanosecond remainder: 1,500,000 ns
                        // becomes 1 ms and 500,000 ns.
                        long waitMillis = waitNanos / 1000000L;
                        waitNanos -= (waitMillis * 1000000L);
                        synchronized (connectionPool) {
                            try {
                                // An interrupt is swallowed and the loop simply rescans.
                                connectionPool.wait(waitMillis, (int) waitNanos);
                            } catch (InterruptedException ignored) {
                            }
                        }
                    }
                }
            }
            case 2: {
                Triple holder = (Triple) target;
                // getAndSet(null) lets only the first run that finds a completer remove the
                // callback; a later run sees null and does nothing.
                if (((ScheduledTask) holder.third).completerRef.getAndSet(null) != null) {
                    ((Handler) holder.first).removeCallbacks((ScheduledTask) holder.third);
                }
                return;
            }
            case 3:
                try {
                    drainQueue();
                    return;
                } catch (Error e) {
                    // An Error escaping a task would leave the state at 4; it is reset to 1 under
                    // the queue lock before rethrowing, so the early return in drainQueue does not
                    // block a later drain.
                    synchronized (((SequentialExecutor) this.target).queue) {
                        ((SequentialExecutor) this.target).state = 1;
                    }
                    throw e;
                }
            case 4:
                ((PendingFuture) target).cancel(true);
                return;
            case 5: {
                // Clearing both references drops the pair's hold on its objects.
                ReferencePair pair = (ReferencePair) target;
                pair.second = null;
                pair.first = null;
                return;
            }
            // Reached from drainJobWork: the target is that earlier task, whose target Triple
            // holds the service as its third element, and c() runs on the handler thread.
            case 6:
                ((JobIntentService) ((Triple) ((DispatchTask) target).target).third).c();
                return;
            case 7:
                drainJobWork();
                return;
            case 8: {
                // trySetException fails when the source already has a result, so the warning is
                // logged only when the timeout decided the outcome.
                if (((TaskSource) target).trySetException(new IOException("TIMEOUT"))) {
                    Log.w("Rpc", "No response");
                }
                return;
            }
            case 9:
                deliverPendingResult();
                return;
            case 10:
                ((ApiConnection) target).reconnect();
                return;
            case 11: {
                ApiConnection apiConnection = (ApiConnection) ((ToolbarDelegate) target).target;
                ApiClient apiClient = apiConnection.client;
                // The message names the concrete client class, so the log shows which client was
                // signed out.
                apiClient.disconnect(apiClient.getClass().getName() + " disconnecting because it was signed out.");
                return;
            }
            case 12:
                ((SignInHandler) target).callbacks.onConnectionFailed(new ConnectionOutcome(4));
                return;
            case 13: {
                ToolbarActionBar actionBar = (ToolbarActionBar) target;
                WindowCallback callback = actionBar.windowCallback;
                OptionsMenu menu = actionBar.getMenu();
                // Item-change dispatch is paused while the menu is rebuilt, and resumed in the
                // finally block below.
                if (menu != null) {
                    menu.stopDispatchingItemsChanged();
                }
                try {
                    menu.clear();
                    // Both callbacks must return true; if either refuses, the menu is emptied
                    // again so no partly built menu stays. Prepare is only called after create
                    // returned true, since || short-circuits.
                    if (!(callback.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu)) ||
                            !(callback.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu))) {
                        menu.clear();
                    }
                } finally {
                    // Dispatch is restarted in finally so an exception from a callback cannot
                    // leave it paused.
                    if (menu != null) {
                        menu.startDispatchingItemsChanged();
                    }
                }
                return;
            }
            case 14: {
                FastScroller scroller = (FastScroller) target;
                int animationState = scroller.animationState;
                ValueAnimator valueAnimator = scroller.showHideAnimator;
                // State 1 cancels and falls through to state 2; state 3 and any other state leave
                // the animator untouched.
                switch (animationState) {
                    case 1:
                        // A running show animation is cancelled before hiding.
                        valueAnimator.cancel();
                    case 2:
                        scroller.animationState = 3;
                        // Fades from the current animated value rather than from fully shown, so a
                        // half-shown scroller hides from where it is; the state is 3 while this
                        // 500 ms animation runs.
                        valueAnimator.setFloatValues((float) valueAnimator.getAnimatedValue(), 0.0f);
                        valueAnimator.setDuration(500L);
                        valueAnimator.start();
                        return;
                    default:
                        return;
                }
            }
            case 15: {
                // Does nothing when the animator is null.
                DefaultAnimator animator = ((RecyclerView) target).S;
                if (animator != null) {
                    // These four flags, taken before any list is cleared, decide both whether
                    // anything runs and the delays below.
                    boolean hasDisappearingItemAnimations = !animator.pendingRemovals.isEmpty();
                    boolean hasDisappearingPersistentItemAnimations = !animator.pendingMoves.isEmpty();
                    boolean hasAppearingPersistentItemAnimations = !animator.pendingChanges.isEmpty();
                    boolean hasPersistentItemAnimations = !animator.pendingAdditions.isEmpty();
                    if (!hasDisappearingItemAnimations && !hasDisappearingPersistentItemAnimations && !hasPersistentItemAnimations && !hasAppearingPersistentItemAnimations) {
                        return;
                    }
                    // Removals run first; moves and changes wait for them, additions for all three.
                    Iterator it = animator.pendingRemovals.iterator();
                    while (it.hasNext()) {
                        animator.animateRemove(it.next());
                    }
                    animator.pendingRemovals.clear();
                    if (hasDisappearingPersistentItemAnimations) {
                        ArrayList disappearing = new ArrayList();
                        disappearing.addAll(animator.pendingMoves);
                        // Each batch is kept in its list only while its animations are started,
                        // then cleared and removed.
                        animator.movesList.add(disappearing);
                        animator.pendingMoves.clear();
                        // Moves start after removals finish, but only when removals were started
                        // in this same pass.
                        long delay = hasDisappearingItemAnimations ? animator.removeDuration : 0L;
                        Iterator it2 = disappearing.iterator();
                        while (it2.hasNext()) {
                            animator.animateMove(it2.next(), delay);
                        }
                        disappearing.clear();
                        animator.movesList.remove(disappearing);
                    }
                    if (hasAppearingPersistentItemAnimations) {
                        ArrayList appearing = new ArrayList();
                        appearing.addAll(animator.pendingChanges);
                        animator.changesList.add(appearing);
                        animator.pendingChanges.clear();
                        // Changes use the same rule as moves: delayed by the removal duration only
                        // when removals ran.
                        long delay = hasDisappearingItemAnimations ? animator.removeDuration : 0L;
                        Iterator it3 = appearing.iterator();
                        while (it3.hasNext()) {
                            animator.animateChange(it3.next(), delay);
                        }
                        appearing.clear();
                        animator.changesList.remove(appearing);
                    }
                    if (hasPersistentItemAnimations) {
                        ArrayList persistent = new ArrayList();
                        persistent.addAll(animator.pendingAdditions);
                        animator.additionsList.add(persistent);
                        animator.pendingAdditions.clear();
                        long delay = 0L;
                        if (hasDisappearingItemAnimations || hasDisappearingPersistentItemAnimations || hasAppearingPersistentItemAnimations) {
                            // Additions wait for removals plus the longer of the move and change
                            // phases: with removals at 120 ms, moves at 250 ms and changes at 180
                            // ms, the delay is 120 + 250 = 370 ms.
                            delay = (hasDisappearingItemAnimations ? animator.removeDuration : 0L) + Math.max(hasDisappearingPersistentItemAnimations ? animator.moveDuration : 0L, hasAppearingPersistentItemAnimations ? animator.changeDuration : 0L);
                        }
                        Iterator it4 = persistent.iterator();
                        while (it4.hasNext()) {
                            animator.animateAdd(it4.next(), delay);
                        }
                        persistent.clear();
                        animator.additionsList.remove(persistent);
                    }
                }
                return;
            }
            case 16:
                ((StaggeredGridLayoutManager) target).H();
                return;
            case 17: {
                DrawableStateView stateView = (DrawableStateView) target;
                // The pending-refresh reference is cleared before the drawable state is refreshed.
                stateView.pendingRefresh = null;
                stateView.drawableStateChanged();
                return;
            }
            case 18: {
                SearchView.SearchAutoComplete searchAutoComplete = (SearchView.SearchAutoComplete) target;
                // Shows the soft keyboard only while A is true, then sets A to false so a second
                // run does nothing.
                if (searchAutoComplete.A) {
                    ((InputMethodManager) searchAutoComplete.getContext().getSystemService("input_method")).showSoftInput(searchAutoComplete, 0);
                    searchAutoComplete.A = false;
                }
                return;
            }
            case 19:
                ((Toolbar) target).B();
                return;
            case 20:
                ((DeferredTask) target).execute();
                return;
            case 21: {
                Object value = ((ToolbarDelegate) target).target;
                return;
            }
            case 22: {
                AutoScrollHelper helper = (AutoScrollHelper) target;
                // Frames continue only while animating; once it is cleared the task is not
                // reposted.
                if (helper.animating) {
                    ClampedScroller scroller = helper.scroller;
                    // On the first frame after a reset, start and delta times are set to now and
                    // the stop time is -1, meaning no stop is recorded.
                    if (helper.needsReset) {
                        helper.needsReset = false;
                        long start = AnimationUtils.currentAnimationTimeMillis();
                        scroller.startTime = start;
                        scroller.stopTime = -1L;
                        scroller.deltaTime = start;
                        scroller.stopValue = 0.5f;
                    }
                    // Stops once the ramp-down after a recorded stop time has passed, or when
                    // shouldAnimate() returns false.
                    if ((scroller.stopTime > 0L && AnimationUtils.currentAnimationTimeMillis() > scroller.stopTime + scroller.rampDownDuration) ||
                            !helper.shouldAnimate()) {
                        helper.animating = false;
                        return;
                    }
                    View targetView = helper.target;
                    // A synthetic ACTION_CANCEL is sent once so the view drops its current
                    // touch gesture before scrolling starts.
                    if (helper.needsCancel) {
                        helper.needsCancel = false;
                        long now = SystemClock.uptimeMillis();
                        MotionEvent e = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0);
                        targetView.onTouchEvent(e);
                        e.recycle();
                    }
                    // A deltaTime of 0 means the scroller was never started; the reset above sets
                    // it to the current time.
                    if (scroller.deltaTime == 0L)
                        throw new RuntimeException("Cannot compute scroll delta before calling start()");
                    long time = AnimationUtils.currentAnimationTimeMillis();
                    float r = scroller.getValueAt(time);
                    // s = 4r − 4r² turns r in 0..1 into a curve that is 0 at both ends and 1 at r
                    // = 0.5; at r = 0.25 it is 0.75.
                    float s = (r * 4.0f) + ((-4.0f * r * r));
                    // Elapsed time is measured from the previous frame, and deltaTime is advanced
                    // so the next frame scrolls only for its own interval.
                    long elapsedMillis = time - scroller.deltaTime;
                    scroller.deltaTime = time;
                    // Distance is elapsed time × curve value × deltaY: 16 ms at s = 1.0 with
                    // deltaY 2 gives 32, truncated to an int before scrolling.
                    float scrollAmount = elapsedMillis * s * scroller.deltaY;
                    helper.listView.scrollListBy((int) scrollAmount);
                    WeakHashMap weakHashMap = ViewCompatHelper.animatorMap;
                    // Reposts this same task for the next animation frame, which forms the scroll
                    // loop.
                    targetView.postOnAnimation(this);
                }
                return;
            }
            case 23:
                ((UploadScheduler) target).controller.processUploads();
                return;
            case 24: {
                ServiceClient serviceClient = ((MeasurementServiceConnection) target).client;
                Context context = ((ConfigProvider) serviceClient.owner).context;
                // Reports a disconnect for the measurement service component named against the
                // provider's context.
                ServiceClient.onServiceDisconnected(serviceClient, new ComponentName(context, "com.google.android.gms.measurement.AppMeasurementService"));
                return;
            }
            case 25: {
                ServiceClient serviceClient = ((MeasurementServiceConnection) ((ConnectionWrapper) target).connection).client;
                WorkerScheduler scheduler = ((ConfigProvider) serviceClient.owner).scheduler;
                // The worker scheduler must be initialized before posting; the kind 2
                // ServiceRunnable then runs on that worker.
                ConfigProvider.requireInitialized(scheduler);
                scheduler.post(new ServiceRunnable(serviceClient, 2));
                return;
            }
            case 26: {
                BackgroundTask backgroundTask = (BackgroundTask) target;
                SessionTracker tracker = backgroundTask.callback.tracker;
                // The tracker asserts the worker thread before each state change; the background
                // state is stored both in preferences and in memory.
                tracker.checkOnWorkerThread();
                ConfigProvider configProvider = (ConfigProvider) tracker.owner;
                ConfigProvider.requireInitialized(configProvider.log);
                configProvider.log.info.log("Application going to the background");
                AppPreferences preferences = configProvider.preferences;
                ConfigProvider.requireNonNull(preferences);
                preferences.backgrounded.set(true);
                tracker.checkOnWorkerThread();
                tracker.inBackground = true;
                Settings settings = configProvider.settings;
                // Unless settings are restricted, the upload timer is updated with the
                // elapsed-realtime value stored on the task and its pending runnable is cancelled.
                if (!settings.isRestricted()) {
                    long elapsed = backgroundTask.elapsedRealtime;
                    UploadTimer uploadTimer = tracker.uploadTimer;
                    uploadTimer.update(elapsed, false, false);
                    TimerRunnable pendingTask = uploadTimer.pendingTask;
                    pendingTask.cancel();
                }
                ConfigProvider.requireInitialized(configProvider.log);
                configProvider.log.debug.logWithArg(backgroundTask.timestampMillis, "Application backgrounded at: timestamp_millis");
                TriggerRegistrar registrar = configProvider.triggerRegistrar;
                ConfigProvider.requireActive(registrar);
                registrar.checkOnWorkerThread();
                registrar.checkInitialized();
                ConfigProvider registrarOwner = (ConfigProvider) registrar.owner;
                ServiceClient serviceClient = registrarOwner.getServiceClient();
                serviceClient.checkOnWorkerThread();
                serviceClient.checkInitialized();
                // Connected services older than client version 242600 do not get the app metadata.
                boolean sendMetadata = true;
                if (serviceClient.isConnected()) {
                    MeasurementUtils utils = ((ConfigProvider) serviceClient.owner).utils;
                    ConfigProvider.requireNonNull(utils);
                    sendMetadata = utils.getClientVersion() >= 242600;
                }
                if (sendMetadata) {
                    ServiceClient metadataClient = registrarOwner.getServiceClient();
                    metadataClient.checkOnWorkerThread();
                    metadataClient.checkInitialized();
                    // getAppMetadata(true) builds the metadata that the kind 1 SendMetadataTask
                    // delivers through runOnService.
                    AppMetadata appMetadata = metadataClient.getAppMetadata(true);
                    metadataClient.runOnService(new SendMetadataTask(metadataClient, appMetadata, 1));
                }
                if (settings.isEnabled(null, Flags.batchUploadEnabled)) {
                    MeasurementUtils utils = configProvider.utils;
                    ConfigProvider.requireNonNull(utils);
                    String packageName = configProvider.context.getPackageName();
                    // Latency is 1000 ms when the package uses short latency in the app scope,
                    // otherwise the per-package batchUploadLatency setting.
                    long latencyMillis = utils.usesShortLatency(packageName, settings.appScope) ? 1000 : settings.getLong(configProvider.context.getPackageName(), Flags.batchUploadLatency);
                    ConfigProvider.requireInitialized(configProvider.log);
                    configProvider.log.verbose.logWithArg(latencyMillis, "[sgtm] Scheduling batch upload with minimum latency in millis");
                    ConfigProvider.requirePresent(configProvider.uploadJob);
                    // The upload job must be present before it is scheduled with that minimum
                    // latency.
                    configProvider.uploadJob.schedule(latencyMillis);
                }
                return;
            }
            case 27: {
                UploadController controller = (UploadController) target;
                controller.getScheduler().checkOnWorkerThread();
                // Components are created, initialized and stored on the controller one after
                // another in this order, each initialize() running before the component is
                // assigned.
                controller.deviceHelper = new DeviceHelper(controller);
                MeasurementDatabase database = new MeasurementDatabase(controller);
                database.initialize();
                controller.database = database;
                Settings settings = controller.getSettings();
                ConfigWrapper configWrapper = controller.configWrapper;
                Checks.checkNotNull(configWrapper);
                settings.configWrapper = configWrapper;
                UploadState uploadState = new UploadState(controller);
                uploadState.initialize();
                controller.uploadState = uploadState;
                ConsentStore consentStore = new ConsentStore(controller);
                consentStore.initialize();
                controller.consentStore = consentStore;
                MetadataStore metadataStore = new MetadataStore(controller, 1);
                metadataStore.initialize();
                controller.metadataStore = metadataStore;
                SessionManager sessionManager = new SessionManager(controller);
                sessionManager.initialize();
                controller.sessionManager = sessionManager;
                controller.uploadScheduler = new UploadScheduler(controller);
                // A mismatch between initialized and expected component counts is logged but does
                // not stop startup.
                if (controller.initializedCount != controller.expectedCount) {
                    controller.getLog().error.logWithTwoArgs("Not all upload components initialized", controller.initializedCount, controller.expectedCount);
                }
                // The controller is marked initialized before the database is prepared and stale
                // rows are pruned.
                controller.initialized.set(true);
                controller.getLog().verbose.log("UploadController is now fully initialized");
                controller.getScheduler().checkOnWorkerThread();
                MeasurementDatabase preparedDatabase = controller.database;
                UploadController.ensureInitialized(preparedDatabase);
                preparedDatabase.prepare();
                MeasurementDatabase triggerDatabase = controller.database;
                UploadController.ensureInitialized(triggerDatabase);
                triggerDatabase.checkOnWorkerThread();
                triggerDatabase.checkInitialized();
                if (triggerDatabase.isAvailable()) {
                    Flag maxAge = Flags.triggerUriMaxAge;
                    // A max age of 0 turns pruning off.
                    if ((((Long) maxAge.get(null)).longValue() != (0L))) {
                        SQLiteDatabase sqLiteDatabase = triggerDatabase.getWritableDatabase();
                        ConfigProvider databaseOwner = (ConfigProvider) triggerDatabase.owner;
                        databaseOwner.clock.getClass();
                        long nowMillis = System.currentTimeMillis();
                        String[] whereArgs = {String.valueOf(nowMillis),
                                String.valueOf(maxAge.get(null))};
                        // abs() drops rows too far in the past or the future: with now 10,000 and
                        // max age 3,000, rows at 6,000 and 14,000 are deleted and one at 12,000 is
                        // kept. The cast makes SQLite compare the bound string argument as an
                        // integer.
                        int rowsDeleted = sqLiteDatabase.delete("trigger_uris",
                                "abs(timestamp_millis - ?) > cast(? as integer)", whereArgs);
                        if (rowsDeleted > 0) {
                            MeasurementLog log = databaseOwner.log;
                            ConfigProvider.requireInitialized(log);
                            log.verbose.logWithArg(rowsDeleted, "Deleted stale trigger uris. rowsDeleted");
                        }
                    }
                }
                // First open time is written only while it is 0, so later runs keep the first
                // value.
                if (controller.uploadState.firstOpenTime.get() == 0L) {
                    LongPreference firstOpenTime = controller.uploadState.firstOpenTime;
                    controller.getClock().getClass();
                    firstOpenTime.set(System.currentTimeMillis());
                }
                // Upload processing starts only after all setup above has finished.
                controller.processUploads();
                return;
            }
            case 28: {
                ConfigProvider configProvider = (ConfigProvider) target;
                MeasurementUtils utils = configProvider.utils;
                ConfigProvider.requireNonNull(utils);
                utils.checkOnWorkerThread();
                // Only eligibility 1 registers a trigger; any other value just logs a warning.
                if (utils.getTriggerEligibility() == 1L) {
                    TriggerRegistrar registrar = configProvider.triggerRegistrar;
                    ConfigProvider.requireActive(registrar);
                    registrar.checkOnWorkerThread();
                    TriggerCallback triggerCallback = registrar.callback;
                    // An existing callback is cancelled before a new TriggerTask starts on its own
                    // thread.
                    if (triggerCallback != null) {
                        triggerCallback.cancel();
                    }
                    ConfigProvider.requireActive(registrar);
                    new Thread(new TriggerTask(registrar, 3)).start();
                } else {
                    MeasurementLog log = configProvider.log;
                    ConfigProvider.requireInitialized(log);
                    log.warning.log("registerTrigger called but app not eligible");
                }
                return;
            }
            default: {
                // Any kind without its own case lands here and schedules the upload job with the
                // uploadDelay flag value.
                ConfigProvider configProvider = (ConfigProvider) ((UploadTrigger) target).provider;
                ConfigProvider.requirePresent(configProvider.uploadJob);
                configProvider.uploadJob.schedule((Long) Flags.uploadDelay.get(null));
                return;
            }
        }
    }

    /**
     * Creates a kind 21 task for the delegate; the kind argument is not used.
     */
    public DispatchTask(ToolbarDelegate dispatchCall, int kind) {
        this.kind = 21;
        this.target = dispatchCall;
    }

    /**
     * Creates the kind 27 task that sets up the upload controller; the channel handle is not
     * stored.
     */
    public DispatchTask(UploadController listener, ChannelHandle methodChannel) {
        this.kind = 27;
        this.target = listener;
    }

    /**
     * Creates the kind 23 task that starts the controller's upload pass; the boolean is not
     * stored.
     */
    public DispatchTask(UploadScheduler listener, boolean ignored) {
        this.kind = 23;
        this.target = listener;
    }

    /**
     * Handles queued job work items one by one; once none is left, the service is told on its handler.
     */
    private final void drainJobWork() {
        // Each pass takes one work item, until neither the engine nor list y has one left.
        while (true) {
            JobIntentService jobService = (JobIntentService) ((Triple) target).third;

            JobEngine engine = jobService.u;
            WorkItem work = null;
            dequeue:
            {
                // Work from the job engine is taken first; list y is only read when the engine is
                // absent or returned no item.
                if (engine != null) {
                    JobWorkItem item = null;
                    synchronized (engine.lock) {
                        JobParameters params = engine.params;
                        if (params != null) {
                            try {
                                // A SecurityException from dequeueWork is logged and treated as no
                                // item, so the loop falls back to list y.
                                item = params.dequeueWork();
                            } catch (SecurityException e) {
                                Log.e("JobServiceEngineImpl", "Failed to run mParams.dequeueWork()!", e);
                            }
                        }
                    }
                    if (item != null) {
                        // The intent's extras get the service's class loader before the item is
                        // wrapped.
                        item.getIntent().setExtrasClassLoader(engine.service.getClassLoader());
                        work = new JobWorkItemWrapper(engine, item);
                        break dequeue;
                    }
                }

                synchronized (jobService.y) {
                    if (jobService.y.size() > 0) {
                        // remove(0) takes items in insertion order.
                        work = jobService.y.remove(0);
                    }
                }
            }

            if (work == null) {
                ((Handler) ((Triple) target).second).post(new DispatchTask(this, 6));
                return;
            }

            FlutterFirebaseMessagingBackgroundService service = (FlutterFirebaseMessagingBackgroundService) ((Triple) target).third;
            Intent intent = work.getIntent();
            service.getClass();
            FlutterFirebaseMessagingBackgroundService.C.getClass();
            handle:
            {
                // A stored callback handle of 0 means no background handler was registered, and
                // the message is only logged.
                if (CameraUtils.appContext
                        .getSharedPreferences("io.flutter.firebase.messaging.callback", Context.MODE_PRIVATE)
                        .getLong("callback_handle", 0)
                        != 0) {
                    List<Intent> list =
                            FlutterFirebaseMessagingBackgroundService.B;
                    synchronized (list) {
                        // Until the background service has started, intents are queued in list B
                        // under its lock and the item completes without waiting.
                        if (!FlutterFirebaseMessagingBackgroundService.C.v.get()) {
                            Log.i(
                                    "FLTFireMsgService",
                                    "Service has not yet started, messages will be queued.");
                            list.add(intent);
                            break handle;
                        }
                    }
                    final CountDownLatch latch = new CountDownLatch(1);

                    // The intent goes to a TaskRunnable on the main looper, and this worker thread
                    // blocks on the latch passed with it.
                    new Handler(service.getMainLooper())
                            .post(
                                    new TaskRunnable(
                                            intent, 19, latch));
                    try {
                        // An interrupt ends the wait early and is only logged; the item is still
                        // completed.
                        latch.await();
                    } catch (InterruptedException e) {
                        Log.i("FLTFireMsgService", "Exception waiting to execute Dart callback", e);
                    }
                } else {
                    Log.w(
                            "FLTFireMsgService",
                            "A background message could not be handled in Dart as no onBackgroundMessage handler has been registered.");
                }
            }

            // Every path through the handle block reaches complete(), including queued and
            // unhandled messages.
            work.complete();
        }
    }

    /**
     * Takes the pending value and resets the field to the sentinel NOT_SET under lock mDataLock, then delivers
     * it outside the lock.
     */
    private final void deliverPendingResult() {
        Object pendingResult;
        synchronized (((LiveData) target).mDataLock) {
            // Resetting to NOT_SET inside the same lock means each pending value is taken once.
            pendingResult = ((LiveData) target).mPendingData;
            ((LiveData) target).mPendingData = LiveData.NOT_SET;
        }
        ((LiveData) target).setValue(pendingResult);
    }

    /**
     * Runs queued tasks until the queue is empty, taking each one under the queue lock and running
     * it outside the lock.
     */
    public void drainQueue() {
        boolean started = false;
        boolean interrupted = false;
        try {
            while (true) {
                Runnable task;
                SequentialExecutor executor = (SequentialExecutor) target;
                synchronized (executor.queue) {
                    if (!started) {
                        // State is checked only on the first pass: if it is already 4, this call
                        // returns without running anything; otherwise the run count is raised and
                        // state becomes 4.
                        if (executor.state == 4) {
                            return;
                        }
                        executor.workerRunCount++;
                        executor.state = 4;
                        started = true;
                    }
                    task = executor.queue.poll();
                    // An empty queue sets state back to 1 inside the lock, so state and queue
                    // contents change together.
                    if (task == null) {
                        executor.state = 1;
                        return;
                    }
                }
                // Clears the thread's interrupt flag before each task so a task does not see an
                // interrupt left by an earlier one; the flag is remembered and restored in
                // finally.
                interrupted |= Thread.interrupted();
                try {
                    task.run();
                } catch (RuntimeException e) {
                    // RuntimeExceptions are logged and the loop goes on; Errors propagate to
                    // run(), which resets the state.
                    Logger2.error("SequentialExecutor", "Exception while executing runnable " + task, e);
                }
            }
        } finally {
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }
}

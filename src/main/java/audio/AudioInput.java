package audio;

import app.devices.ObserverSource;
import callback.ResultCallback;
import executor.SequentialExecutor;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

/** An audio source: state 1 configured, 2 started, 3 released (see util.CaptureStateUtil); it reads its stream into its source; its own work runs on executor. */
public class AudioInput {
    /** Flags of the reading: closed ends it for good. */
    public static class ControlFlags {
        /**
         * Atomic, so setting it on one thread is seen on others.
         */
        public final AtomicBoolean closed = new AtomicBoolean();
    }

    public final ControlFlags controlFlags = new ControlFlags();
    public final AudioStream provider;
    public final Executor executor;
    /** Amplitude of the audio read last. */
    public double level;
    /** Told of the source's events on callbackExecutor; set while configured. */
    public SequentialExecutor callbackExecutor;
    public ResultCallback callback;
    /**
     * Starts at 1 (configured); the class comment lists 2 and 3.
     */
    private int state = 1;
    /**
     * Null until setSource is called.
     */
    private ObserverSource source;

    public AudioInput(AudioStream provider, Executor executor) {
        this.provider = provider;
        this.executor = executor;
    }

    public int getState() {
        return state;
    }

    /**
     * Stores the value as given; no transition order is enforced here.
     */
    public void setState(int state) {
        this.state = state;
    }

    public ObserverSource getSource() {
        return source;
    }

    public void setSource(ObserverSource source) {
        this.source = source;
    }

    /** Stops sending audio to the source; with nothing read, the level falls to 0. */
    public void stopReading() {
        level = 0;
    }
}

package videoui

import android.util.Log
import com.opentok.android.PublisherKit
import com.opentok.android.Stream
import com.opentok.android.SubscriberKit

/** Logs the events of the call's publisher and subscriber. */
class VideoEventListener : PublisherKit.PublisherListener, SubscriberKit.SubscriberListener {
    /**
     * One class serves both roles; each instance logs under the tag OneToOneVideo.
     */
    override fun onStreamCreated(publisher: PublisherKit, stream: Stream) {
        Log.d("OneToOneVideo", "Publisher stream created: " + stream.streamId)
    }

    override fun onConnected(subscriber: SubscriberKit) {
        // Reads the subscriber's stream id for the log.
        Log.d("OneToOneVideo", "Subscriber connected: " + subscriber.stream.streamId)
    }
}

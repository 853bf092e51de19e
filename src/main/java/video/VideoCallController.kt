package video

import com.opentok.android.PublisherKit
import com.opentok.android.SubscriberKit
import com.vFairs.mobileApp.MainActivity
import platform.OpentokVideoPlatformView
import videoui.VideoEventListener

/** State of the one-to-one video call shown in [opentokVideoPlatformView]. */
class VideoCallController(val activity: MainActivity, var opentokVideoPlatformView: OpentokVideoPlatformView?) {
    val publisherListener = VideoEventListener()
    val subscriberListener = VideoEventListener()
    var publisher: PublisherKit? = null
    var subscriber: SubscriberKit? = null
}

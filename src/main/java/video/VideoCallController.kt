package video

import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import app.support.MultiAdapter
import com.opentok.android.PublisherKit
import com.opentok.android.Session
import com.opentok.android.SubscriberKit
import com.vFairs.mobileApp.MainActivity
import platform.OpentokVideoPlatformView
import videoui.VideoEventListener

/** State of the one-to-one video call shown in [opentokVideoPlatformView]. */
class VideoCallController(val activity: MainActivity, var opentokVideoPlatformView: OpentokVideoPlatformView?) {
    /**
     * The publisher and the subscriber each get their own listener.
     */
    val publisherListener = VideoEventListener()
    val subscriberListener = VideoEventListener()
    val sessionListener = MultiAdapter(this, 0)
    val audioManager = activity.getSystemService(AudioManager::class.java)
    /**
     * Voice-call attributes. It is kept as one object so the same request can be passed again when
     * abandoning focus.
     */
    val audioFocusRequest: AudioFocusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN).setAudioAttributes(
        AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
            .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build()
    ).build()
    /**
     * All three start null.
     */
    var session: Session? = null
    var publisher: PublisherKit? = null
    var subscriber: SubscriberKit? = null
}

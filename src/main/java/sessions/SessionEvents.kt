package sessions

import org.json.JSONObject

object SessionEvents {
    /** Encodes a session event as JSON. */
    object SESSION_EVENT_ENCODER {
        /**
         * The timestamp is written in microseconds under event_timestamp_us.
         */
        fun encode(event: SessionEvent): String = JSONObject()
            .put("event_type", "SESSION_START")
            .put("session_id", event.sessionId)
            .put("event_timestamp_us", event.timestampUs)
            .toString()
    }
}

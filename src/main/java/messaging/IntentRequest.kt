package messaging

import tasks.TaskSource

/** A pending intent request; [completion] ends it. */
class IntentRequest {
    /**
     * Made with the request; the request ends when this source completes.
     */
    @JvmField val completion = TaskSource()
}

package messaging

import tasks.TaskCompletion

/** A pending intent request; [completion] ends it. */
class IntentRequest {
    @JvmField val completion = TaskCompletion()
}

package app.player

import tasks.TaskSource

/** A player event with the task [source] it completes. */
class PlayerEvent(@JvmField val source: TaskSource)

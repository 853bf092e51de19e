package app.tasks

/**
 * Declares no fields or methods; instances carry only their identity.
 */
class TaskQueue

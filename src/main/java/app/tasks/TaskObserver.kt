package app.tasks

/**
 * Declares no members, so any class can implement it.
 */
interface TaskObserver

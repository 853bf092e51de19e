package app.firebase.threads

/** The receiver of the thread-name checks. */
class ThreadChecks

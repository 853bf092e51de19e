package encoder

import app.devices.SessionObserver
import completion.Completer

/** Encoder session: the completers still waiting on it, and its observers. */
class CameraDeviceSession {
    val pendingCompleters = ArrayList<Completer>()

    val observers = ArrayList<SessionObserver>()
}

package app.webview

import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import app.tasks.DispatchTask

/** JavaScript channel of a web view: what the page posts goes to Dart through [api]. */
class JavaScriptChannelHost(val api: PigeonApi) {
    @JavascriptInterface
    fun postMessage(message: String) {
        // JavaScript calls arrive off the main thread; posting moves the dispatch onto it. Kind 3
        // is postMessage.
        Handler(Looper.getMainLooper()).post(DispatchTask(this, 3, message))
    }
}

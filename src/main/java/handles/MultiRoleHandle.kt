package handles

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import java.io.File

/** A value with an extra; as the share service, value is the Context that opens the share sheet. */
class MultiRoleHandle(@JvmField var value: Any? = null, @JvmField var extra: Any? = null) {
    fun share(text: String, subject: String?) =
        start(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text).putExtra(Intent.EXTRA_SUBJECT, subject))

    fun shareFiles(paths: List<String>, mimeTypes: List<String>?, text: String?, subject: String?) {
        val uris = ArrayList(paths.map { Uri.fromFile(File(it)) })
        val intent = if (uris.size == 1) Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uris[0])
        else Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
        start(intent.setType(mimeTypes?.distinct()?.singleOrNull() ?: "*/*").putExtra(Intent.EXTRA_TEXT, text)
            .putExtra(Intent.EXTRA_SUBJECT, subject).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION))
    }

    /** From an activity the sheet is started for its result, which answers the share call. */
    private fun start(intent: Intent) = when (val context = value) {
        is Activity -> context.startActivityForResult(Intent.createChooser(intent, null), SHARE_REQUEST)
        else -> (context as Context).startActivity(Intent.createChooser(intent, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    companion object {
        const val SHARE_REQUEST = 0x5873
    }
}

package handles

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.content.FileProvider
import dev.fluttercommunity.plus.share.SharePlusPendingIntent
import java.io.File

/** A value with an extra; as the share service, value is the Context that opens the share sheet. */
class MultiRoleHandle(@JvmField var value: Any? = null, @JvmField var extra: Any? = null) {
    fun share(text: String, subject: String?) =
        start(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text).putExtra(Intent.EXTRA_SUBJECT, subject))

    fun shareFiles(paths: List<String>, mimeTypes: List<String>?, text: String?, subject: String?) {
        val context = value as Context
        // getUriForFile throws for a file outside the provider's configured paths; the authority
        // must match the manifest's provider.
        val uris = ArrayList(paths.map { FileProvider.getUriForFile(context, context.packageName + ".flutter.share_provider", File(it)) })
        // An empty list takes the multiple branch with no stream.
        val intent = if (uris.size == 1) Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uris[0])
        else Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
        start(intent.setType(mimeTypes?.distinct()?.singleOrNull() ?: "*/*").putExtra(Intent.EXTRA_TEXT, text)
            .putExtra(Intent.EXTRA_SUBJECT, subject).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION))
    }

    /**
     * From an activity the sheet is started for its result, which answers the share call. The
     * chooser reports the chosen target to share_plus's receiver.
     */
    private fun start(intent: Intent) {
        val context = value as Context
        // Request code 0 with UPDATE_CURRENT reuses one pending intent; MUTABLE lets the chooser
        // add the chosen component.
        val chosen = PendingIntent.getBroadcast(context, 0, Intent(context, SharePlusPendingIntent::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE)
        val chooser = if (Build.VERSION.SDK_INT >= 22) Intent.createChooser(intent, null, chosen.intentSender) else Intent.createChooser(intent, null)
        // From a context that is not an activity, NEW_TASK is required and no result comes back.
        if (context is Activity) context.startActivityForResult(chooser, SHARE_REQUEST)
        else context.startActivity(chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    companion object {
        const val SHARE_REQUEST = 0x5873
    }
}

package defaults

import android.content.Context
import android.content.Intent
import emoji.FontRequestState

/** Builds the emoji font config from the installed font provider, or null when there is none. */
object DefaultConfigFactory {
    class Config(val loader: FontRequestState)

    /**
     * Only the first matching provider is used; with none installed, this returns null.
     */
    @JvmStatic
    fun create(context: Context): Config? = context.packageManager
        .queryIntentContentProviders(Intent("androidx.content.action.LOAD_EMOJI_FONT"), 0)
        .firstOrNull()?.let { Config(FontRequestState(context, it.providerInfo.authority)) }
}

package viewcompat

import android.net.Uri
import android.os.Bundle

/** Builds a content payload. */
interface ContentPayloadBuilder {
    /**
     * Call after the setters; returns the payload wrapped for compat.
     */
    fun build(): ContentInfoWrapper

    fun setExtras(extras: Bundle)

    fun setLinkUri(uri: Uri)

    fun setFlags(flags: Int)
}

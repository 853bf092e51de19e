package app.support

import android.view.ContentInfo
import content.ContentInfoAccess

/** A platform ContentInfo seen through [ContentInfoAccess]. */
class PlatformContentInfo(private val info: ContentInfo) : ContentInfoAccess {
    override fun getWrapped() = info
}

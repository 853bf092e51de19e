package content

import android.view.ContentInfo

/** Read access to a wrapped platform ContentInfo. */
interface ContentInfoAccess {
    fun getWrapped(): ContentInfo
}

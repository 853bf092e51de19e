package content

import android.content.ClipData
import android.view.ContentInfo

/** Read access to a wrapped platform ContentInfo. */
interface ContentInfoAccess {
    fun getClip(): ClipData

    fun getFlags(): Int

    /**
     * The platform object itself, for calls that need a ContentInfo.
     */
    fun getWrapped(): ContentInfo

    fun getSource(): Int
}

// Stand-in for uCrop's crop view: a frame holding its crop image view u.
package com.yalantis.ucrop.view

import android.content.Context
import android.widget.FrameLayout

class UCropView(context: Context) : FrameLayout(context) {
    @JvmField
    val u = GestureCropImageView(context)

    init {
        addView(u)
    }
}

// Stand-in for uCrop's crop image view (obfuscated: P aspect ratio, N crop bounds, a scale bounds, j fit to bounds).
package com.yalantis.ucrop.view

import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.widget.ImageView
import kotlin.math.max

class GestureCropImageView(context: Context) : ImageView(context) {
    @JvmField
    var P = 0f

    @JvmField
    val N = RectF()

    @JvmField
    val currentImageMatrix = Matrix()

    private var minScale = 1f

    /** Takes the smallest scale at which an image of this size covers the crop bounds. */
    fun a(width: Float, height: Float) {
        minScale = max(N.width() / width, N.height() / height)
    }

    /** Scales the image to that scale, centred on the crop bounds (without animation here). */
    fun j(animate: Boolean) {
        val image = drawable ?: return
        currentImageMatrix.setScale(minScale, minScale)
        currentImageMatrix.postTranslate(
            N.centerX() - image.intrinsicWidth * minScale / 2,
            N.centerY() - image.intrinsicHeight * minScale / 2
        )
        imageMatrix = currentImageMatrix
    }
}

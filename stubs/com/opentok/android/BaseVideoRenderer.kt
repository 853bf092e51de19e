// Stand-in for OpenTok's video renderer: a GL surface view and the style values set on it.
package com.opentok.android

import android.content.Context
import android.opengl.GLSurfaceView
import android.view.View

class BaseVideoRenderer internal constructor(context: Context) {
    val view: View = GLSurfaceView(context)
    val styles = HashMap<String, String>()

    fun setStyle(key: String, value: String) {
        styles[key] = value
    }
}

// Stand-in for androidx's NestedScrollView: a frame layout.
package androidx.core.widget

import android.content.Context
import android.widget.FrameLayout

class NestedScrollView(context: Context) : FrameLayout(context)

package recycler

import android.view.ViewGroup

/** The layout params of a list child. */
class ListLayoutParams(width: Int, height: Int) : ViewGroup.LayoutParams(width, height)

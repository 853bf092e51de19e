// Stand-in for androidx's Fragment: the shared-element callback of its enter transition.
package androidx.fragment.app

import android.app.SharedElementCallback

open class Fragment(private val enterCallback: SharedElementCallback? = null) {
    open fun getEnterTransitionCallback() = enterCallback
}

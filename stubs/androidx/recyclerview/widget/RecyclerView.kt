// Stand-in for recyclerview's RecyclerView: its item animator (S).
package androidx.recyclerview.widget

import scroll.DefaultAnimator

class RecyclerView {
    @JvmField var S: DefaultAnimator? = null
}

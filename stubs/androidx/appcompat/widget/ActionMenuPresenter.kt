// Stand-in for androidx's ActionMenuPresenter: whether its overflow menu is showing.
package androidx.appcompat.widget

class ActionMenuPresenter {
    @JvmField
    var overflowShowing = false

    fun isOverflowShowing() = overflowShowing
}

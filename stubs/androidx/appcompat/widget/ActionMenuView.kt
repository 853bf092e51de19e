// Stand-in for androidx's ActionMenuView (obfuscated field N: its presenter, null until the menu is set up).
package androidx.appcompat.widget

class ActionMenuView {
    @JvmField
    var N: ActionMenuPresenter? = null
}

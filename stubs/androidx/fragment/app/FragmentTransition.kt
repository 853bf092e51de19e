// Stand-in for the fragment library's FragmentTransition: the platform transition implementation (PLATFORM_IMPL).
package androidx.fragment.app

class FragmentTransition {
    companion object {
        @JvmField
        val PLATFORM_IMPL = FragmentTransitionImpl()
    }
}

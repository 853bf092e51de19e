// Stand-in for the fragment library's FragmentTransitionImpl.
package androidx.fragment.app

open class FragmentTransitionImpl

// Stand-in for the fragment transition implementation (obfuscated name).
package androidx.fragment.app

open class x0_2

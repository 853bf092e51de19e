// Stand-in for fragment transitions (obfuscated name): the platform transition implementation (a).
package androidx.fragment.app

class s0_2 {
    companion object {
        @JvmField
        val a = x0_2()
    }
}

// Stand-in for a fragment transition record (obfuscated name): its fragment (c).
package androidx.fragment.app

class E0_2(@JvmField val c: Fragment)

// Stand-in for a fragment transition operation (obfuscated name): o, whether it is a pop.
package androidx.fragment.app

class n_2(@JvmField val o: Boolean)

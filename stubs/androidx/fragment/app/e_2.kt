// Stand-in for a fragment transition effect (obfuscated name): its info (c) names the operation (a) that completes it (c).
package androidx.fragment.app

class e_2(@JvmField val c: Info) {
    class Info(@JvmField val a: Operation)

    class Operation {
        val effects = HashSet<e_2>()
        var isComplete = false

        fun c(effect: e_2) {
            if (effects.remove(effect) && effects.isEmpty()) isComplete = true
        }
    }
}

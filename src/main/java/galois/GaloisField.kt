package galois

import app.camera.core.MultiRoleHolder

/** GF(size) built from a primitive polynomial; zero and one are its constant polynomials. */
class GaloisField(primitive: Int, @JvmField val size: Int, @JvmField val generatorBase: Int) {
    @JvmField val expTable = IntArray(size)
    @JvmField val logTable = IntArray(size)
    @JvmField val zero: MultiRoleHolder
    @JvmField val one: MultiRoleHolder

    init {
        var x = 1
        for (i in 0 until size) {
            expTable[i] = x
            x = x shl 1
            // Past size, reduce by the primitive polynomial; the mask assumes size is a power of
            // two.
            if (x >= size) x = (x xor primitive) and (size - 1)
        }
        // Stops before size - 1, whose entry wraps back to 1 and would overwrite log(1) = 0.
        for (i in 0 until size - 1) logTable[expTable[i]] = i
        zero = MultiRoleHolder(this, intArrayOf(0))
        one = MultiRoleHolder(this, intArrayOf(1))
    }

    /**
     * Exponents add modulo size - 1, the count of nonzero elements.
     */
    fun multiply(a: Int, b: Int) = if (a == 0 || b == 0) 0 else expTable[(logTable[a] + logTable[b]) % (size - 1)]

    fun inverse(a: Int) = expTable[size - 1 - logTable[a]]
}

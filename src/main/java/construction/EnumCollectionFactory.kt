package construction

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.EnumMap
import java.util.EnumSet

/** Kind 0: an EnumSet of the type's enum; 1: an EnumMap keyed by it. */
class EnumCollectionFactory(private val type: Type, @JvmField val kind: Int) : ObjectFactory {
    @Suppress("UNCHECKED_CAST")
    override fun construct(): Any {
        // The type must be parameterized and its first argument an enum class, or this throws.
        val e = (type as ParameterizedType).actualTypeArguments[0] as Class<Nothing>
        return if (kind == 0) EnumSet.noneOf(e) else EnumMap<Nothing, Any?>(e)
    }
}

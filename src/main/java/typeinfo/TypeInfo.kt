package typeinfo

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/** A type and its raw class. */
class TypeInfo<T>(@JvmField val type: Type) {
    /**
     * Wildcards, type variables and generic arrays fall back to Object; List<String> gives List.
     */
    @JvmField val rawType: Class<*> = when (type) {
        is Class<*> -> type
        is ParameterizedType -> type.rawType as Class<*>
        else -> Any::class.java
    }
}

package reflection

import java.lang.reflect.Constructor

object ReflectionHelper {
    @JvmStatic
    fun describeConstructor(c: Constructor<*>) = c.declaringClass.name + c.parameterTypes.joinToString(", ", "(", ")") { it.simpleName }

    /**
     * Matched by class name, so this works where that exception class is absent.
     */
    @JvmStatic
    fun troubleshootingSuffix(e: Exception) = if (e.javaClass.name == "java.lang.reflect.InaccessibleObjectException")
        "\nSee https://github.com/google/gson/blob/main/Troubleshooting.md#reflection-inaccessible" else ""
}

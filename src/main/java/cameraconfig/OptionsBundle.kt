package cameraconfig

/** A mutable option set: each option's value with the priority it was set at. */
class OptionsBundle private constructor() : ReadableOptions {
    @JvmField
    val options = HashMap<ConfigOption, Pair<Priority, Any?>>()

    fun insertOption(option: ConfigOption, priority: Priority, value: Any?) {
        // Inserting an option again replaces both its value and its priority.
        options[option] = priority to value
    }

    companion object {
        /**
         * The constructor is private, so create is the only way to make one.
         */
        @JvmStatic
        fun create() = OptionsBundle()
    }
}

package cameraconfig

/** Identifies one config option; [token] is the key it stands for. */
data class ConfigOption(val id: String, val token: Any?)

package cameraconfig

/** How firmly a config option's value is set. */
enum class Priority { REQUIRED }

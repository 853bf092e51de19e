package app.transport

/** Priority of an upload. */
enum class UploadPriority { DEFAULT, HIGHEST }

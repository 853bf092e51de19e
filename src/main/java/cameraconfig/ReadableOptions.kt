package cameraconfig

/** A read-only view of config options. */
interface ReadableOptions

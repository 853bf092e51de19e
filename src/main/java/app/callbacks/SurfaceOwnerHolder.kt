package app.callbacks

/** Holds the owner of a surface. */
class SurfaceOwnerHolder(val owner: Any?)

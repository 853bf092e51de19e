package viewcompat

import content.ContentInfoAccess

/** Compat wrapper of a content payload. */
class ContentInfoWrapper(@JvmField val compat: ContentInfoAccess)

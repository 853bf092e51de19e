package listeners

import app.camera.core.MultiRoleHolder

/** A registry listener bound to its holder. */
class HolderListener(@JvmField val holder: MultiRoleHolder, @JvmField val kind: Int)

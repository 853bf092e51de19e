package usecase

class UseCaseAttachInfo(
    @JvmField val sessionSetup: SessionSetup?,
    @JvmField val settings: UseCaseSettings?,
    @JvmField val streamSpec: StreamSpecification?,
    @JvmField val surfaces: List<Any?>?
) {
    /**
     * Both flags start false; every constructor argument may be null.
     */
    @JvmField var attached = false
    @JvmField var active = false
}

package usecase

class SessionConfigBuilder {
    @JvmField val setups = ArrayList<SessionSetup?>()

    /**
     * Keeps nulls and duplicates, in the order added.
     */
    fun add(setup: SessionSetup?) {
        setups.add(setup)
    }
}

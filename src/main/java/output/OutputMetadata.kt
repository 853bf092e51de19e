package output

class OutputMetadata(@JvmField val kind: Int) {
    /**
     * Shows only the kind, for example "Metadata{kind=3}" for kind 3.
     */
    override fun toString() = "Metadata{kind=$kind}"
}

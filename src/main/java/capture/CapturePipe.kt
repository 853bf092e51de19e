package capture

import consumers.ValueConsumer

/** A capture pipeline; its error consumer gets capture failures. */
class CapturePipe(@JvmField val errorConsumer: ValueConsumer)

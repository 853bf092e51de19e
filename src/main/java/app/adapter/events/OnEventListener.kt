package app.adapter.events

import app.versioning.MessagingHelper
import listeners.MeasurementEventListener

/** The measurement listener (kind 1) of a type-19 [helper]. */
class OnEventListener(val helper: MessagingHelper, val kind: Int) : MeasurementEventListener

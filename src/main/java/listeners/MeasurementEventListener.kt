package listeners

/** The app's listener for measurement events. */
interface MeasurementEventListener

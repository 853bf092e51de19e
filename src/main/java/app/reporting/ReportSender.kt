package app.reporting

import app.transportruntime.DeliveryContext

/** Sends crash reports through the transport whose context [holder] makes on first use. */
class ReportSender(val holder: Lazy<DeliveryContext>)

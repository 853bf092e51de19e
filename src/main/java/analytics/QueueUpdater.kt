package analytics

import app.analytics.AnalyticsCollector

/** Updates the media-period queue of its [collector]. */
class QueueUpdater(val collector: AnalyticsCollector)

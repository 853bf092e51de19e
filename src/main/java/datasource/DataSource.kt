package datasource

import java.io.Closeable

/** A source of media data; closing it may throw IOException. */
interface DataSource : Closeable

package source

/** Details of one media load. */
class LoadInfo

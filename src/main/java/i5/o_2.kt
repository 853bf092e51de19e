package i5

/** A size that is scaled or fitted into bounds. */
class o_2

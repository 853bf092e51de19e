package w

/** The settings an api client is built with. */
class n0_2

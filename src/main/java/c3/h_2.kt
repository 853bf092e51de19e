package c3

/** Listens for an api client's failed connections. */
interface h_2

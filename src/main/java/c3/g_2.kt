package c3

/** Listens for an api client's connection callbacks. */
interface g_2

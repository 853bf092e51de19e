package c3

/** A built api client. */
class c_2

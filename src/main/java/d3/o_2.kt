package d3

/** The listener type the api client builder takes. */
interface o_2

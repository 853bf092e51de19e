package loading

/** A load task. */
interface Loadable

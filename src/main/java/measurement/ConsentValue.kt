package measurement

/** A consent state and its one-character code. */
enum class ConsentValue(val code: Char) { UNINITIALIZED('-'), DENIED('0'), GRANTED('1') }

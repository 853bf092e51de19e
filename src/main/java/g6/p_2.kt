package g6

typealias p_2 = (Any?, Any?) -> Any?

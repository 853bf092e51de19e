package app.barcode.reedsolomon

/** A Reed-Solomon block that cannot be corrected. */
class ReedSolomonException(message: String) : Exception(message)

package app.concurrent

/**
 * Declares no members; it serves as a type only.
 */
interface WebViewFlutterApis

package app.webview

/** A pigeon Flutter API: its calls go to Dart through [registrar]. */
class PigeonApi(val registrar: PigeonRegistrar)

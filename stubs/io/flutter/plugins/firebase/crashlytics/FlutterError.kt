// Stand-in for the Crashlytics plug-in's FlutterError: an error reported from Dart.
package io.flutter.plugins.firebase.crashlytics

class FlutterError(message: String) : Exception(message)

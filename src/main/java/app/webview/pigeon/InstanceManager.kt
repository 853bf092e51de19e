package app.webview.pigeon

import app.webview.PigeonApi

/** The web view's pigeon host: sent to Dart first in each WebViewClient event, whose channel [webViewFlutterApis] gives. */
class InstanceManager(val webViewFlutterApis: PigeonApi)

// Stand-in for Flutter's FlutterActivity: a plain activity (the engine is not set up here).
package io.flutter.embedding.android

import android.app.Activity

open class FlutterActivity : Activity()

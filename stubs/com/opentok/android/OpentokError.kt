// Stand-in for OpenTok's error: its message.
package com.opentok.android

class OpentokError internal constructor(val message: String)

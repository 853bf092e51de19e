// Stand-in for OpenTok's Stream: a published stream and its id.
package com.opentok.android

class Stream internal constructor(val streamId: String)

package app.audioout

/** Configuration of an audio track. */
class TrackConfig

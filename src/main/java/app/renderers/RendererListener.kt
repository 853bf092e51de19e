package app.renderers

import app.audioout.AudioRenderer

/** Listener of a renderer's audio sink. */
class RendererListener(val renderer: AudioRenderer)

package glyph

/** Marks an emoji that is deleted as a unit. */
class GlyphSpan

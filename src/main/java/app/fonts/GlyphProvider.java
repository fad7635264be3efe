/*
 * Pairs a single glyph character with a FontLoader.
 */
package app.fonts;

public interface GlyphProvider {
    char getGlyph();

    FontLoader getLoader();
}

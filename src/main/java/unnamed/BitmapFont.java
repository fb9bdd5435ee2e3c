/*
 * Draws text from one font image in which each glyph has a source rectangle, placement offsets and
 * an advance, kept in parallel arrays indexed by the glyph's position in the sorted charCodes
 * table. The width methods sum advances. drawText maps the Graphics colour to a variant column of
 * the glyph, applies bottom and centre anchors, then hands off to drawGlyphs, which blits each
 * glyph with drawRegion.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont extends TextMetrics {
    /**
     * Source x and y of each glyph's first colour variant; the other variants sit to its right,
     * one glyph width apart.
     */
    public int[] glyphX;
    public int[] glyphY;
    public byte[] glyphWidth;
    public byte[] glyphHeight;
    public byte[] glyphOffsetX;
    public byte[] glyphOffsetY;
    public byte[] glyphAdvance;
    public int[] charCodes;
    public int[] supportedColors;
    public Image fontImage;
    public int glyphsPerRow;
    public int lineHeight;
    /**
     * Starts at -1, which Graphics.getColor never returns because it yields 24-bit RGB, so the
     * first drawText always looks the colour up.
     */
    public int lastColor = -1;
    public int colorIndex;

    public final int getLineHeight() {
        return this.lineHeight;
    }

    /**
     * Treats index as one-based: with 16 glyphs per row, index 16 gives row 0 and index 17 gives
     * row 1.
     */
    public final int rowOf(final int index) {
        return (index - 1) / this.glyphsPerRow;
    }

    public final int getTextWidth(final String s, final int startIndex, final int count) {
        int totalWidth = 0;
        for (int i = startIndex; i < startIndex + count; ++i) {
            totalWidth += this.glyphAdvance[this.glyphIndex(s.charAt(i))];
        }
        return totalWidth;
    }

    @Override
    public final int getTextWidth(final String s) {
        return this.getTextWidth(s, 0, s.length());
    }

    @Override
    public final int getTextWidthRange(final String s, final int from, final int to) {
        return this.getTextWidth(s, from, to - from);
    }

    // With the LEFT flag (4) glyphs are drawn forwards from x, otherwise backwards so that x is the right edge.
    private void drawGlyphs(final Graphics g, final String s, final int startIndex, final int count, int x, int y, final int align, final int fontVariant) {
        if ((align & 0x4) == 0x4) {
            for (int i = startIndex; i < startIndex + count; ++i) {
                final int glyph = this.glyphIndex(s.charAt(i));
                // Source x shifts by glyph width times the variant, so x 10, width 6 and variant 2
                // read from x 22; anchor 20 is TOP|LEFT.
                g.drawRegion(this.fontImage, this.glyphX[glyph] + this.glyphWidth[glyph] * fontVariant, this.glyphY[glyph], this.glyphWidth[glyph], this.glyphHeight[glyph], 0, x + this.glyphOffsetX[glyph], y + this.glyphOffsetY[glyph], 20);
                x += this.glyphAdvance[glyph];
            }
            return;
        }
        // Walks from the last character and steps x back by each advance before drawing: from x
        // 100, with advances 7 then 5, the glyphs land at 93 and 88.
        for (int j = startIndex + count - 1; j >= startIndex; --j) {
            final int glyph2 = this.glyphIndex(s.charAt(j));
            int n = x;
            final int testchar = this.glyphAdvance[glyph2];
            x = n - testchar;
            g.drawRegion(this.fontImage, this.glyphX[glyph2] + this.glyphWidth[glyph2] * fontVariant, this.glyphY[glyph2], this.glyphWidth[glyph2], this.glyphHeight[glyph2], 0, x + this.glyphOffsetX[glyph2], y + this.glyphOffsetY[glyph2], 20);
        }
    }

    public final void drawText(final Graphics g, final String s, final int startIndex, final int count, final int x, int y, int align) {
        if (this.lastColor != g.getColor()) {
            this.lastColor = g.getColor();
            int colorIndex = -1;
            for (int i = 0; i < this.supportedColors.length; ++i) {
                if (this.lastColor == this.supportedColors[i]) {
                    colorIndex = i;
                    break;
                }
            }
            this.colorIndex = colorIndex;
            if (colorIndex == -1) {
                throw new IllegalArgumentException("Font color not supported " + Integer.toHexString(g.getColor()));
            }
        }
        // BOTTOM (0x20) treats y as the bottom edge, so y moves up by lineHeight.
        if ((0x20 & align) == 0x20) {
            y -= this.lineHeight;
        }
        int x2 = x;
        // HCENTER (1) shifts left by half the whole string's width and forces LEFT drawing: width
        // 40 at x 100 starts at 80.
        if ((align & 0x1) == 0x1) {
            x2 -= this.getTextWidth(s) / 2;
            align = 4;
        }
        this.drawGlyphs(g, s, startIndex, count, x2, y, align, this.colorIndex);
    }

    // Binary search over the sorted char codes; characters without a glyph map to glyph 0.
    private int glyphIndex(final char c) {
        // Example: with charCodes {32, 65, 66}, 'B' (66) probes index 1 (65, too low), then index
        // 2, and returns 2.
        int low = 0;
        int high = this.charCodes.length - 1;
        while (low <= high) {
            final int mid = (low + high) / 2;
            final int v;
            if ((v = this.charCodes[mid]) > c) {
                high = mid - 1;
            }
            else {
                if (v >= c) {
                    return mid;
                }
                low = mid + 1;
            }
        }
        return 0;
    }

    public final void drawText(final Graphics g, final String s, final int x, final int y, final int anchor) {
        this.drawText(g, s, 0, s.length(), x, y, anchor);
    }
}

/*
 * Shared plain, bold and limited fonts, each fetched once through FontCache.
 */
package unnamed;

public final  class Fonts {
    public static TextFont plain = FontCache.getFont("/fontplain.pax");
    public static TextFont bold = FontCache.getFont("/fontbold.pax");
    public static TextFont limited = FontCache.getFont("/fontlimited.pax");
}

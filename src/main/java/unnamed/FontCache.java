/*
 * Loads each font resource once through FontLoader and keeps it in a table keyed by resource path,
 * so repeated lookups share one instance.
 */
package unnamed;

import java.util.Hashtable;

public final class FontCache {
	private static Hashtable fontTable = new Hashtable();

	/**
	 * Needs fontTable already built; static initialisers run in declaration order.
	 */
	private static TextFont defaultFont = getFont("/fontplain.pax");

	public static TextFont getFont(String fontLoc) {
		FontData fontData = (FontData) fontTable.get(fontLoc);
		if (fontData == null) {
			FontLoader loader = new FontLoader();
			fontData = loader.loadFont(fontLoc);
			fontTable.put(fontLoc, fontData);
		}
		return fontData;
	}

	public static TextFont getDefaultFont() {
		return defaultFont;
	}
}

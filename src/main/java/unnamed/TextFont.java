/*
 * Abstract text drawing and measuring for a font; the two aligned helpers compute an anchored
 * position and hand it to the matching drawText.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class TextFont {
	public abstract void drawText(Graphics g, String text, int x, int y, int anchor);
	public abstract void drawText(Graphics g, String text, int x0, int x1, int y, int w, int anchor);
	public abstract int getTextWidth(String s, int start, int end);
	public abstract int getTextWidthWithin(String s, int a, int b);
	public abstract int getStringWidth(String s);
	public abstract int getLineHeight();
	public abstract int getCharWidth(int ch);

	public final void drawTextAligned(Graphics g, String text, int x0, int x1, int y, int anchor) {
		// LEFT keeps x0, RIGHT takes x1, otherwise x0 + x1 / 2, so x0 = 10 and x1 = 100 give 60.
		x0 = (anchor & Graphics.LEFT)  == Graphics.LEFT  ? x0 :
			 (anchor & Graphics.RIGHT) == Graphics.RIGHT ? x1 :
			 x0 + (x1 / 2);
		drawText(g, text, x0, y, anchor);
	}
	public final void drawTextAligned(Graphics g, String text, int x0, int x1, int y, int h, int w, int anchor) {
		// The same rule on y: LEFT keeps y, RIGHT takes h, otherwise y + h / 2, so y = 20 and h =
		// 40 give 40.
		y = (anchor & Graphics.LEFT)  == Graphics.LEFT  ? y :
			(anchor & Graphics.RIGHT) == Graphics.RIGHT ? h :
			y + (h / 2);
		drawText(g, text, x0, x1, y, w, anchor);
	}
}

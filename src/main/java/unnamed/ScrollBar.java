/*
 * Draws a vertical scroll bar of fixed width 4: a grey track, two darker lines along its left
 * edge, and a thumb of height h starting at scrollTop.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A scroll bar
 */
public final class ScrollBar {
	public final int getBarWidth() {
		return 4;
	}

	public final int getBarGap() {
		return 0;
	}
	
	/* Draw a scroll bar with the given position and dimensions */
	public final void drawScrollBar(Graphics g, int x, int y, int bottom, int h, int scrollTop) {
		g.setColor(0xc6c6c6);
		// The track starts at x + 2, half the bar width in; the shade lines fall at x + 1 and x.
		g.fillRect(x + getBarWidth() / 2, y, getBarWidth(), bottom);

		g.setColor(0xa9a9a9);
		g.drawLine(x + getBarWidth() / 2 - 1, y, x + getBarWidth() / 2 - 1, bottom);

		g.setColor(0x5e5e5e);
		g.drawLine(x + getBarWidth() / 2 - 2, y, x + getBarWidth() / 2 - 2, bottom);

		g.setColor(0x3399);
		g.fillRect(x + getBarWidth() / 2 - 1, scrollTop, getBarWidth(), h);
	}
}

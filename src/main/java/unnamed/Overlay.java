package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Рисуется поверх элемента (например, рамка).
 */
public interface Overlay {
	void draw(Graphics g, Widget host);
}

/*
 * Paints its children, then draws a full-width line one pixel above each child's top edge, so
 * every child, the first included, gets a separator above it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class DividerList extends Widget {
    public final void paintChildren(Graphics graphics) {
        super.paintChildren(graphics);
        int size = this.children.size();
        graphics.setColor(13209);

        for (int i = 0; i < size; ++i) {
            Widget child = (Widget)this.children.elementAt(i);
            graphics.drawLine(0, child.posY - 1, this.width, child.posY - 1);
        }
    }
}

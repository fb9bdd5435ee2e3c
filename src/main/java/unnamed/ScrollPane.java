/*
 * A widget whose content can be taller than its view: the content is drawn shifted up by
 * scrollOffset and clipped to the view, with a ScrollBar while it does not fit. The bar's room is
 * kept beside the view even while the content fits, so that text wrapped before the content grew
 * never runs under the bar. Up and down move the focus, or scroll by a line when the focused child
 * runs past the view or the focus can't move, and a focus move anywhere below keeps the focused
 * child in view.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class ScrollPane extends Widget {
    private static final ScrollBar scrollBar = new ScrollBar();

    public int scrollOffset, contentHeight, viewWidth;
    public boolean needsScroll;

    public void relayout() {
        layoutChildren(getViewWidth(), height);
        if (autoSize) fitToChildren();
        updateScrollMetrics();
    }

    public int getContentHeight() {
        int bottom = 0;
        for (int i = 0; i < children.size(); i++) {
            Widget child = (Widget) children.elementAt(i);
            bottom = Math.max(bottom, child.posY + child.height + gapY);
        }
        return bottom;
    }

    public final void updateScrollMetrics() {
        contentHeight = getContentHeight();
        needsScroll = contentHeight > height;
        viewWidth = getViewWidth();
        scrollTo(scrollOffset, Graphics.TOP);
    }

    public final int getViewWidth() {
        return width - scrollBar.getBarWidth() * 3 / 2;
    }

    public final void scrollTo(int y, int anchor) {
        scrollOffset = Math.max(0, Math.min(y, contentHeight - height));
    }

    public void paint(Graphics g) {
        int clipX = g.getClipX(), clipY = g.getClipY(), clipW = g.getClipWidth(), clipH = g.getClipHeight();
        g.translate(posX, posY);
        g.clipRect(0, 0, width, height);

        int background = isActive() ? colors[0] : colors[2];
        if (background != -1) {
            g.setColor(background);
            g.fillRect(0, 0, width, height);
        }

        g.translate(0, -scrollOffset);
        paintChildren(g);
        paintOverlay(g);
        g.translate(0, scrollOffset);

        if (overlay != null) overlay.draw(g, this);
        if (needsScroll) {
            scrollBar.drawScrollBar(g, viewWidth, 0, height, height * height / contentHeight,
                    scrollOffset * height / contentHeight);
        }

        g.translate(-posX, -posY);
        g.setClip(clipX, clipY, clipW, clipH);
    }

    public boolean moveFocus(int direction) {
        boolean pastView = focused != null && (direction == Canvas.DOWN && focused.posY + focused.height > scrollOffset + height
                || direction == Canvas.UP && focused.posY < scrollOffset);

        if (pastView || !super.moveFocus(direction)) {
            int offset = scrollOffset;
            int step = direction == Canvas.DOWN ? font.getLineHeight() : direction == Canvas.UP ? -font.getLineHeight() : 0;
            scrollTo(offset + step, Graphics.TOP);
            if (offset == scrollOffset) return false;
            repaintParent();
        }
        return true;
    }

    public void notifyParent(Widget source) {
        int y = 0;
        for (Widget w = source; w != this && w != null; w = w.parent) y += w.posY;

        if (y + source.height > scrollOffset + height) scrollTo(y + source.height - height, Graphics.TOP);
        if (y < scrollOffset) scrollTo(y, Graphics.TOP);
    }
}

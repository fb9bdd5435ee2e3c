/*
 * Widget whose first child is always painted and whose second is painted only when checked.
 * Subclasses supply onSelect, which runs when command id 8 arrives with no Command while the first
 * child is active. When unchecked, activation focuses the first child and DOWN moves are refused.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

public abstract class SplitItem extends Widget  {
    public Widget first;
    public Widget second;
    public boolean checked;

    public SplitItem() {
        this.setGap(0, 0);
    }

    public final void paintChildren(Graphics canvas) {
        this.first.paint(canvas);
        if (this.checked) {
            this.second.paint(canvas);
        }
    }

    public final void setChildren(Widget firstChild, Widget secondChild) {
        this.removeAll();
        this.first = firstChild;
        this.second = secondChild;
        // The preferred size comes from the first child only.
        this.setPreferredSize(this.first.prefWidth, this.first.prefHeight);
        this.addChild(this.first);
        this.addChild(this.second);
    }

    public final void activate() {
        super.activate();
        if (!this.checked) {
            this.setFocused(this.first);
        }
    }

    public boolean handleCommand(int mode, int commandId, Command command) {
        // Always returns false, so the event is never reported as consumed.
        if (command == null && commandId == 8 && this.first.isActive()) {
            this.onSelect();
        }
        return false;
    }

    public final boolean moveFocus(int direction) {
        if (direction == Canvas.DOWN && !this.checked) {
            return false;
        }
        return super.moveFocus(direction);
    }

    public abstract void onSelect();
}

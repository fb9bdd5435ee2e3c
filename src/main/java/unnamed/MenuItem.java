/*
 * Draws a one-line label from any value's toString, coloured by whether the item is active. An
 * optional " >" arrow drawn in the limited font either follows a label whose flags include 4 or is
 * pinned to the right edge.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MenuItem extends Widget {
  public Object value;
  public final int flags;
  private boolean arrow;
  private static final TextFont limitedFont;
  private static final int arrowWidth;
  private static final int arrowHalfHeight;
  /**
   * Cached by setValue so the trailing arrow can be drawn right after a left-aligned label without
   * measuring on every paint.
   */
  private int labelWidth;

  static {
    limitedFont = Fonts.limited;
    arrowWidth = limitedFont.getStringWidth(" >");
    arrowHalfHeight = limitedFont.getLineHeight() / 2;
  }

  public MenuItem(Object value, int flags) {
    this(value, flags, false);
  }

  public MenuItem(Object value, int flags, boolean showArrow) {
    this.setValue(value);
    this.flags = flags;
    this.arrow = showArrow;
    // One text line plus 2 pixels above and below, matching the 2-pixel insets used in
    // paintOverlay.
    this.setPreferredSize(100, this.font.getLineHeight() + 4);
  }

  /**
   * value must be non-null, because its toString is measured at once.
   */
  public final void setValue(Object value) {
    this.value = value;
    this.labelWidth = this.font.getStringWidth(value.toString());
  }

  private String text() {
    return this.value.toString();
  }

  public final void paintOverlay(Graphics graphics) {
    graphics.setColor((this.isActive() ? this.colors[1] : this.colors[3]));
    if (!this.arrow) {
      this.font.drawTextAligned(graphics, this.text(), 2, this.width - 2, this.height - 2, this.flags | 32);
    } else {
      String text = this.text();
      int right = this.width - 2;
      int rowBottom = this.height - 2;
      int rowCenter = this.height / 2;
      if ((this.flags & 4) == 4) {
        // Left-aligned label: the arrow follows the text.
        this.font.drawTextAligned(graphics, text, 2, right, rowBottom, this.flags | 32);
        limitedFont.drawText(graphics, " >", 2 + this.labelWidth, rowCenter + arrowHalfHeight, 4 | 32);
      } else {
        // Otherwise the arrow is pinned to the right edge.
        this.font.drawTextAligned(graphics, text, 2, right - arrowWidth, rowBottom, this.flags | 32);
        limitedFont.drawText(graphics, " >", right, rowCenter + arrowHalfHeight, 8 | 32);
      }
    }
  }
}

/*
 * Header row that draws its label right-aligned just left of an icon, where the visible slice of
 * the icon shows the open or closed state. setBounds computes the positions that paintOverlay
 * uses, so it must run before painting.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Элемент заголовка.
 */
public final class CheckItem extends Widget {

  /**
   * Значок раскрытия.
   */
  private static final Image checkIcon = ImageCache.getImage("/dd.png");

  /**
   * Отображаемое в заголовке сообщение
   */
  public Object label;

  /**
   * Положение значка и текста; checkState — якорь значка.
   */
  private int iconX, checkState, centerY, textY;

  /**
   * Высота значка
   */
  private final int iconSize;

  public CheckItem(Object label) {
    this.label = label;
    setChecked(false);
    setFont(Fonts.bold);
    setColor(0, 0xFF6600);
    setColor(2, 0xEEEEEE);
    iconSize = checkIcon.getHeight();
    // The height fits either a text line plus 4 pixels or the icon, whichever is larger.
    setPreferredSize(100, Math.max(font.getLineHeight() + 4, iconSize));
  }

  public final void setBounds(int ix, int iy, int width, int height) {
    super.setBounds(ix, iy, width, height);
    this.iconX = width - (2 + iconSize);
    centerY = height / 2;
    // Text is drawn with a BOTTOM anchor, so putting its bottom half a line below the middle
    // centres it vertically.
    textY = centerY + font.getLineHeight() / 2;
  }

  public final void setChecked(boolean checked) {
    // With anchor LEFT, the clip shows the image's left iconSize pixels. HCENTER shifts the image
    // left by half its width, so the clip shows the slice that starts at the image's centre.
    this.checkState = (checked) ? Graphics.HCENTER : Graphics.LEFT;
  }

  public final void paintOverlay(Graphics graphics) {
    graphics.setColor((isActive()) ?
        0xffffff : 0x0C0A9E);
    font.drawText(graphics, label.toString(), iconX - 2, textY, Graphics.BOTTOM | Graphics.RIGHT);
    // The clip is narrowed to the icon box, so only one slice of the image appears.
    graphics.clipRect(iconX, 0, iconSize, this.height);
    graphics.drawImage(checkIcon, iconX, centerY, Graphics.VCENTER | checkState);
  }
}

/*
 * Widget that draws a text label, taken from value.toString(), next to an image, and keeps a
 * checked flag. Key event 8 with no command flips the flag. That changes the horizontal anchor
 * used to draw the image: LEFT when unchecked, HCENTER when checked. Because the image is clipped
 * to a square window of its height, each state shows a different part of it. onLayout places the
 * image on the left, or on the right in layout mode 8.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageToggle extends Widget {
    private final Image image;
    public final int imageHeight;
    public int imageX;
    public int imageAlign = 4;
    public int textAlign;
    public int layoutMode;
    private int textX;
    private int textRight;
    
    public boolean checked = false;
    
    public Object value = null;
    
    /**
     * Preferred width is the image height, used as the image slot width, plus the text width;
     * height is the larger of image height plus 4 and font height.
     */
    public ImageToggle(Image image, Object item, int layoutMode, int textAlign) {
        this.value = item;
        this.image = image;
        this.textAlign = textAlign;
        this.layoutMode = layoutMode;
        this.imageHeight = image.getHeight();
        final int height = Math.max(image.getHeight() + 4, this.font.getHeight());
        setPreferredSize(image.getHeight() + this.font.stringWidth(getText()), height);
    }
    
	/**
	 * layoutMode and textAlign stay 0 here, so the image goes on the left, and height ignores the
	 * font.
	 */
	public ImageToggle(Image image, Object item)
	{
		value = item;
        this.image = image;
        this.imageHeight = image.getHeight();
        setPreferredSize(imageHeight + font.stringWidth(getText()),
        		imageHeight + 4);
	}

    public final String getText() {
        return this.value.toString();
    }

    /**
     * Size is recomputed for the new font; skipped while image is still null.
     */
    public final void setFont(TextMetrics f) {
        super.setFont(f);
        if (image != null) {
            final int height = Math.max(image.getHeight() + 4, f.getHeight());
            setPreferredSize(image.getHeight() + f.stringWidth(getText()), height);
        }
    }

    /**
     * With 2-pixel margins, width 100 and imageHeight 16: mode 8 puts the image at 82 with text
     * from 2 to 80; otherwise the image is at 2 with text from 20 to 98.
     */
    public final void onLayout() {
        // Mode 8 puts the image at the right edge.
        if (layoutMode == 8) {
            imageX = width - 2 - imageHeight;
            textRight = imageX - 2;
            textX = 2;
        } else {
            imageX = 2;
            textX = imageX + imageHeight + 2;
            textRight = width - 2;
        }
    }

    public void setChecked(boolean value) {
    	this.checked = value;
        imageAlign = value ? 1 : 4;
        requestRepaint();
    }

    /**
     * Always returns false, so the event is never reported as consumed.
     */
    public final boolean onKeyEvent(int keyCode, int eventType, Command commandId) {
        if (commandId == null && eventType == 8) {
            setChecked(!checked);
        }
        return false;
    }
	
    public final void paintOverlay(Graphics g) {
        if (isActive()) {
            g.setColor(colors[1]);
        } else {
            g.setColor(colors[3]);
        }
        // Centres the text line vertically in the widget.
        final int ty = (height / 2) - (font.getHeight() / 2);
        font.drawText(g, getText(), textX, textRight, ty, 0x10 | textAlign);
        // The clip is imageHeight wide, so only a square of the image shows; it is reset to the
        // whole widget after drawing.
        g.clipRect(imageX, 2, image.getHeight(), height);
        g.drawImage(image, imageX, height / 2, 2 | imageAlign);
        g.setClip(0, 0, width, height);
    }
}

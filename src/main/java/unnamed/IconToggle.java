/*
 * A selectable row that draws an image beside the text of its data object and flips `checked` on
 * FIRE. Checking changes only imageAnchor from LEFT to HCENTER. paintOverlay clips the image to a
 * window iconHeight wide at iconX, so HCENTER, which centres the image on iconX, brings a
 * different horizontal part of the same image into view. onResize places the icon on the left or
 * right according to alignment.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class IconToggle extends Widget
{
    private final Image icon;
    private int textX, textRight;
    public int iconX;
    
    public boolean checked = false;
    public Object data = null;
    public final int iconHeight;
    public int imageAnchor = Graphics.LEFT;
    public int textAnchor;
    
    public int alignment;
    
    /**
     * alignment Graphics.RIGHT puts the icon on the right. The icon width is taken to be the image
     * height. The row height is the image height plus 4, or the font line height if that is
     * larger.
     */
    public IconToggle(Image img, Object data, int icon, int text)
    {
        this.data = data;
        this.icon = img;
        textAnchor = text;
        alignment = icon;
        iconHeight = img.getHeight();
        int lineHeight = img.getHeight() + 4;
        lineHeight = Math.max(lineHeight, font.getLineHeight());
        setPreferredSize(img.getHeight() + font.getStringWidth(getText()), lineHeight);
    }
    
    /**
     * alignment and textAnchor stay 0, and the preferred height ignores the font until setFont
     * recomputes it.
     */
    public IconToggle(Image img, Object data)
    {
        this.data = data;
        icon = img;
        iconHeight = img.getHeight();
        
        setPreferredSize(iconHeight + font.getStringWidth(getText()),
                         iconHeight + 4);
    }
    
    public final String getText()
    {
        return data.toString();
    }
    
    public final void setFont(TextFont f)
    {
        super.setFont(f);
        
        if(icon != null)
        {
            int lineHeight = icon.getHeight() + 4;
            lineHeight = Math.max(lineHeight, font.getLineHeight());
            setPreferredSize(icon.getHeight() + font.getStringWidth(getText()), lineHeight);
        }
    }
    
    /**
     * With width 100 and iconHeight 16, the left layout gives iconX 2 and text from 20 to 98. The
     * right layout gives iconX 82 and text from 2 to 80.
     */
    public final void onResize()
    {
        if(alignment != Graphics.RIGHT)
        {
            iconX = 2;
            textX = iconHeight + 2 + 2;
            textRight = width - 2;
        }
        else
        {
            iconX = width - 2 - iconHeight;
            textRight = iconX - 2;
            textX = 2;
        }
    }

    public void setChecked(boolean value)
    {
        checked = value;
        imageAnchor = value ? Graphics.HCENTER : Graphics.LEFT;
        repaintParent();
    }
    
    /**
     * Only a bare FIRE with no Command toggles. Returning false lets dispatchCommand still notify
     * the listener and try moving focus.
     */
    public final boolean handleCommand(int key, int command, Command action)
    {
        if(action == null && command == Canvas.FIRE)
        {
            setChecked(!checked);
        }
        
        return false;
    }
    
    public final void paintOverlay(Graphics g)
    {
        if(isActive())
        {
            g.setColor(colors[1]);
        }
        else
        {
            g.setColor(colors[3]);
        }
        
        // Centres one text line vertically in the row.
        int y = height / 2 - (font.getLineHeight() / 2);
        font.drawTextAligned(g, getText(), textX, textRight, y,
                             Graphics.TOP|textAnchor);
        
        g.clipRect(iconX, 2, icon.getHeight(), height);
        g.drawImage(icon, iconX, height/2, Graphics.VCENTER|imageAnchor);
        // Restores the clip to the whole widget in translated coordinates.
        g.setClip(0, 0, width, height);
    }
}

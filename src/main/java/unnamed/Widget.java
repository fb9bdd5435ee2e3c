/*
 * Base node of a widget tree. Each node has a position and size relative to its parent, a Vector
 * of children, and at most one focused child. Focused children chain into a focus path that
 * activate and deactivate walk down. Layout is delegated to a LayoutManager. autoSize widgets
 * shrink to their children and push the new preferred size upward through parent.relayout. Key
 * input goes down the focus path first, then to the widget's own handleCommand, its listener, and
 * finally a focus move.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

public class Widget
{
    /**
     * Slots 0 and 2 are the active and inactive fills, where -1 means no fill. Subclasses such as
     * IconToggle use slots 1 and 3 as the active and inactive text colours.
     */
    public final int colors[] = new int[4];
    
    public int posX, posY, width, height,
               prefWidth = 20, prefHeight = 10,
               gapY = 2, gapX = 2;
    
    public final Vector children = new Vector();
    public CommandScreen owner;
    public Widget parent;
    public Widget focused;
    public TextFont font;
    public LayoutManager renderer;
    public int index = -1;
    
    private static final LayoutManager defaultRenderer = new LayoutManager();
    
    public boolean active, selectable = true, autoSize = false;
    
    public ActionListener eventListener;
    
    public Overlay overlay;
    
    public Command[] commands = new Command[2];
    
    public boolean laidOut;
    
    public Widget()
    {
        this(defaultRenderer);
    }
    
    public Widget(LayoutManager lm)
    {
        setFont(FontCache.getDefaultFont());
        colors[0] = -1;
        colors[2] = -1;
        renderer = lm;
    }
    
    public final void setGap(int horizontal, int vertical)
    {
        gapX = horizontal;
        gapY = vertical;
    }
    
    /**
     * onResize and relayout run only when the size changes, so a move alone is cheap. laidOut
     * makes later addChild calls relayout.
     */
    public void setBounds(int x, int y, int w, int h)
    {
        posX = x;
        posY = y;
        laidOut = true;
        
        if(height != h || width != w)
        {
            width = w;
            height = h;
            onResize();
            relayout();
        }
    }
    
    public void layoutChildren(int w, int h)
    {
        if(renderer != null)
        {
            renderer.layoutItems(children, gapX, gapY, w, h);
        }
    }
    
    /**
     * Starts from a 20 by 10 minimum and grows to the farthest child edge plus the gap. A child at
     * posY 30 with height 12 and gapY 2 gives h 44.
     */
    public void fitToChildren()
    {
        int w = 20, h = 10;
        
        for(int i = 0; i < children.size(); i++)
        {
            Widget child = (Widget)children.elementAt(i);
            w = Math.max(w, child.posX + child.width  + gapX);
            h = Math.max(h, child.posY + child.height + gapY);
        }
        
        setPreferredSize(w, h);
    }
    
    public void relayout()
    {
        layoutChildren(width, height);
        if(autoSize) fitToChildren();
    }
    
    /**
     * The parent relayouts only on a real change. A chain of autoSize ancestors therefore re-fits
     * upward until a size stays the same.
     */
    public final void setPreferredSize(int w, int h)
    {
        boolean needsUpdate = (w != prefWidth) || (h != prefHeight);
        prefWidth = w;
        prefHeight = h;

        // recalculate parent layout if dimensions changed
        if(needsUpdate && parent != null) parent.relayout();
    }
    
    public void setFont(TextFont f)
    {
        font = f;
    }
    
    /**
     * Slots left empty here fall back to the focused child, recursively down the focus path.
     */
    public final Command getCommand(int slot)
    {
        if(commands[slot] != null)
        {
            return commands[slot];
        }
        else if(focused != null)
        {
            return focused.getCommand(slot);
        }
        
        return null;
    }
    
    public final void setCommands(Command left, Command right)
    {
        commands[0] = left;
        commands[1] = right;
        
        if(owner != null)
        {
            owner.commandsChanged();
        }
    }
    
    public void notifyParent(Widget source)
    {
        if(parent != null)
        {
            parent.notifyParent(source);
        }
    }
    
    public final void focusFirst()
    {
        for(int i = 0; i < children.size(); i++)
        {
            Widget c = (Widget)children.elementAt(i);
            if(c.selectable)
            {
                setFocused(c);
                break;
            } 
        }
    }
    
    /**
     * The new child is activated and ancestors are notified only while this widget is itself
     * active. Otherwise activation waits for activate().
     */
    public final void setFocused(Widget child)
    {
        Widget old = focused;
        focused = child;

        if(old != null && old != focused) old.deactivate();
        if(isActive() && focused != null && old != focused)
        {
            focused.activate();
            notifyParent(focused);
        }

        if(owner != null) owner.commandsChanged();
    }
    
    public boolean isActive()
    {
        return active;
    }
    
    /**
     * Recurses first, so the whole subtree gets the same owner.
     */
    public final void setOwner(CommandScreen o)
    {
        for(int i = 0; i < children.size(); i++)
        {
            Widget child = (Widget)children.elementAt(i);
            child.setOwner(o);
        }
        
        owner = o;
    }
    
    public final void addChild(Widget child)
    {
        addChildAt(child, -1);
    }
    
    /**
     * pos is only stored in index. The child is always appended at the end. The first selectable
     * child added becomes focused automatically.
     */
    public final void addChildAt(Widget child, int pos)
    {
        if(focused == null && child.selectable)
        {
            focused = child;
            if(isActive()) focused.activate();
        }
        
        child.index = pos;
        child.parent = this;
        children.addElement(child);
        if(laidOut) relayout();
        if(owner != null) child.setOwner(owner);
    }
    
    /**
     * Channel 5 sets both fills and channel 4 sets slots 3 and 1. So setColor(5, 0xDDDDDD) fills
     * the widget with the same colour whether active or not.
     */
    public final void setColor(int channel, int rgb)
    {
        if(channel == 5)
        {
            colors[2] = rgb;
            channel = 0;
        }
        else if(channel == 4)
        {
            colors[3] = rgb;
            channel = 1;
        }
        
        colors[channel] = rgb;
    }
    
    /**
     * Neither removal triggers a relayout, so callers relayout themselves, as ChoiceScreen does
     * after removeAll.
     */
    public final void removeChild(Widget child)
    {
        if(focused == child)
        {
            child.deactivate();
            focused = null;
        }
        children.removeElement(child);
    }
    
    public final void removeAll()
    {
        if(focused != null) focused.deactivate();
        focused = null;
        children.removeAllElements();
    }
    
    /**
     * The climb stops at the first inactive widget, so only widgets on the active focus path
     * request repaints.
     */
    public void repaintParent()
    {
        if(parent != null && active)
        {
            parent.repaintParent();
        }
    }
    
    /**
     * Children paint in this widget's translated coordinates. Culling is only vertical, against
     * the clip. The original clip is restored at the end.
     */
    public void paint(Graphics g)
    {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        
        if(clipY > (posY + height) || (clipY + clipH < posY))
        {
            return;
        }
        
        g.translate(posX, posY);
        
        if(isActive())
        {
            if(colors[0] != -1)
            {
                g.setColor(colors[0]);
                g.fillRect(0, 0, width, height);
            }
        }
        else if(colors[2] != -1)
        {
            g.setColor(colors[2]);
            g.fillRect(0, 0, width, height);
        }
        
        paintChildren(g);
        paintOverlay(g);
        
        // The clip extends one pixel past the bounds so the overlay can draw around the edge.
        g.clipRect(-1, -1, width+2, height+2);
        
        if(overlay != null)
        {
            overlay.draw(g, this);
        }
        
        g.translate(-posX, -posY);
        
        g.setClip(clipX, clipY, clipW, clipH);
    }
    
    public void paintChildren(Graphics g)
    {
        int size = children.size();
        
        for(int i = 0; i < size; i++)
        {
            Widget child = (Widget)children.elementAt(i);
            child.paint(g);
        }
    }
    
    public void onResize() {}
    public void paintOverlay(Graphics g) {}
    
    public boolean handleCommand(int key, int gameAction, Command command)
    {
        return false;
    }
    
    /**
     * The focus path gets the first chance to handle input. After that comes this widget's
     * handleCommand, then the listener, and finally a focus move.
     */
    public boolean dispatchCommand(int keyCode, int gameAction, Command command)
    {
        if(focused != null && focused.dispatchCommand(keyCode, gameAction, command))
        {
            return true;
        }
        
        boolean isHandled = handleCommand(keyCode, gameAction, command);
        if(eventListener != null)
        {
            // The listener is called whether or not the command was handled, with the game action
            // in the keyCode slot.
            eventListener.onCommand(this, gameAction, command);
        }
        
        if(isHandled)
        {
            return true;
        }
        else if(moveFocus(gameAction))
        {
            return true;
        }
        
        return false;
    }
    
    public boolean moveFocus(int gameAction)
    {
        if(focused == null || renderer == null)
        {
            return false;
        }
        
        // The LayoutManager picks the neighbour in the direction of the game action. null leaves
        // focus where it is.
        Widget next = renderer.findNextItem(children, focused, gameAction);
        
        if(next != null)
        {
            setFocused(next);
            repaintParent();
            return true;
        }
        
        return false;
    }
    
    /**
     * Activation and deactivation travel only along the focused child at each level.
     */
    public void activate()
    {
        active = true;
        
        if(focused != null)
        {
            focused.activate();
        }
    }
    
    public void deactivate()
    {
        active = false;
        
        if(focused != null)
        {
            focused.deactivate();
        }        
    }
}

/*
 * Lets the user drill through a hierarchy of categories read from DataReader.selectionsStorage and
 * pick one leaf with a radio button. showGroup rebuilds the inner widget `second`: each category
 * with children becomes a MenuItem, and each leaf becomes a radio button. onCommand descends into
 * a MenuItem by pushing the current group on history. handleCommand pops it again on back or left.
 * Choosing the same radio button twice, or using the save command, runs confirmSelection, which
 * registers the Category and shows its text as the page label. depth and history always move
 * together, one push with each increment.
 */
package unnamed;

import java.util.Stack;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

public final class ChoiceScreen extends FormPage implements ActionListener
{
    /**
     * One group is shared by every leaf radio button created at any level.
     */
    private final RadioGroup menuStyle = new RadioGroup(true);
    private final MainController app = MainController.getInstance();
    private RadioButton selectedItem = null;
    
    /**
     * The level being shown is also the record index passed to readStrings, so level 1 reads
     * record 1.
     */
    private int depth = 1;
    private Category currentGroup;
    private Stack history = new Stack();
    
    public ChoiceScreen()
    {
        super("Сделайте выбор", new Widget(), true);
        
        showGroup((Category)null, 1);
        
        checkItem.setFont(Fonts.plain);
        
        second.autoSize = true;
        second.setGap(0, 0);
    }
    
    /**
     * Reads the record for this depth as flat quadruples: sid, id, child count and first child
     * index. A null group shows every quadruple. Otherwise only the group's slice is shown. For
     * example, start 3 with length 2 shows quadruples 3 and 4, which are strings 12 to 19. Each
     * Category built here gets start and end pointing into the record for the next depth, which
     * onCommand reads with ++depth.
     */
    private void showGroup(Category group, int depth)
    {
        this.depth = depth;
        
        DataReader reader = DataReader.selectionsStorage;
    	String[] blocks = reader.readStrings(depth);
    	
        int groupStart = 0;
        int groupEnd;
    	
    	this.currentGroup = group;
    	
    	if(group != null)
        {
            groupStart = group.start;
            groupEnd   = groupStart + group.getLength();
        }
        else
        {
            // Trailing strings that do not fill a whole quadruple are ignored.
            groupEnd   = blocks.length / 4;
        }
    	
        Category[] groups = new Category[groupEnd - groupStart];
        int j = groupStart * 4;
        
        for(int i = 0; i < groups.length; i++)
        {
            String sid  = blocks[j++];
            String id   = blocks[j++];
            int count   = Integer.parseInt(blocks[j++]);
            int lines   = Integer.parseInt(blocks[j++]);
            
            Category cat = new Category(sid, id);
            cat.start = lines;
            cat.end   = lines + count;
            groups[i] = cat;
        }
        
        Vector children = new Vector();
        
        for(int i = 0; i < groups.length; i++)
        {
            Widget item;
            
            // A category with a positive length becomes a submenu to descend into. Any other
            // category is a selectable leaf.
            if(groups[i].getLength() > 0)
            {
                item = new MenuItem(groups[i], Canvas.FIRE, true);
            
                ((MenuItem)item).setColor(2, 0xFFFFFF);
                ((MenuItem)item).setColor(3, 0x0C0A9E);
                ((MenuItem)item).setColor(0, 0xFF6600);
                ((MenuItem)item).setColor(1, 0xFFFFFF);
                ((MenuItem)item).setFont(Fonts.bold);
                item.eventListener = this;
            }
            else
            {
                item = ComponentFactory.createRadioButton(groups[i], menuStyle);
                item.eventListener = this;
            }

            children.addElement(item);
        }
        
        // removeAll drops the old focus first. addChild then refocuses the first selectable new
        // child.
        second.removeAll();
        
        for(int i = 0; i < children.size(); i++)
        {
            Widget child = (Widget)children.elementAt(i);
            second.addChild(child);
        }
        
        second.relayout();
        
        // When the page is taller than the viewport, it scrolls back so its top is visible. The
        // parent is assumed to be a ScrollPane.
        if(parent != null)
        {
            ScrollPane sp = (ScrollPane)parent;
            if(height > parent.height)
            {
                sp.scrollTo(posY, Graphics.TOP);
            }
        }

        repaintParent();
    }
    
    /**
     * A pending leaf is confirmed. Otherwise, if the list is below the top level, it is reset to
     * level 1 with an empty history. The superclass then handles the page toggle itself.
     */
    public final void onSelect()
    {
        if(selectedItem != null && checked)
        {
            confirmSelection();
        }
        else if(second != null && depth != 1 && checked)
        {
            history.removeAllElements();
            currentGroup = null;
            showGroup((Category)null, 1);
        }
        
        super.onSelect();
    }
    
    /**
     * Swaps the page content to checkItem plus an empty notice and drops the left command. The
     * chosen Category goes to MainController.addTopic. selectedItem is cleared so a later onSelect
     * does not confirm again.
     */
    private void confirmSelection()
    {
        String text = selectedItem.getText();
        TextPanel notice = ComponentFactory.createEmptyNotice();
        
        setCommands(null, commands[1]);
        setChildren(checkItem, notice);
        parent.relayout();
        
        MainController.addTopic((Category)selectedItem.data);
        checkItem.setFont(Fonts.bold);
        checkItem.label = text;
        selectedItem = null;
    }
    
    /**
     * Save confirms and then runs onSelect. Back or left inside the list, when below level 1, pops
     * history, where an empty history means the top level. For example, at depth 3 with history
     * [null, A], back shows A at depth 2.
     */
    public final boolean handleCommand(int keyCode, int command, Command action)
    {
    	if(action == app.saveCommand)
    	{
            confirmSelection();
            onSelect();
            return true;
    	}
        
        if(second.isActive())
        {
            if(depth > 1 && (action == app.backCommand || command == Canvas.LEFT))
            {
                Category cat = null;
                
                if(history.size() > 0)
                {
                    cat = (Category)history.pop();
                    currentGroup = cat;
                }
                
                showGroup(cat, --depth);
                return true;
            }
        }
        
        return super.handleCommand(keyCode, command, action);
    }
    
    /**
     * Widget.dispatchCommand passes the game action in the keyCode slot, so the values here are
     * Canvas game actions.
     */
    public final void onCommand(Widget source, int keyCode, Command action)
    {
        if(keyCode == Canvas.FIRE || keyCode == Canvas.RIGHT)
        {
            if(keyCode == Canvas.FIRE && source instanceof RadioButton)
            {
                    // The first FIRE on a radio button only remembers it and offers save. A second
                    // FIRE on the same button confirms it.
                    if(source != selectedItem)
                    {
                        setCommands(app.saveCommand, commands[1]);
                    }
                    else
                    {
                        confirmSelection();
                        return;
                    }
                    
                    selectedItem = (RadioButton)source;
            }
            else if(source instanceof MenuItem)
            {
                    MenuItem item = (MenuItem)source;
                    // The group being left is pushed so back can return to it.
                    history.addElement(currentGroup);
                    currentGroup = (Category)item.value;
                    showGroup(currentGroup, ++depth);
            }
        }
    }
}

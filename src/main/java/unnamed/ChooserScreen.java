package unnamed;

import java.util.Stack;
import java.util.Vector;

import javax.microedition.lcdui.Command;

/**
 * Category picker that drills down through levels. Each record in a level's string table takes 4
 * strings: name, id, count and startCount.
 */
public final class ChooserScreen extends Page implements ItemListener {
    private final Selector renderer = new Selector(true);
	private final Commands navigator = Commands.getInstance();
    private ListItem selected = null;
    private Stack history = new Stack();
    private NamedCounter currentParent;
    private int depth = 1;
	
    public ChooserScreen() {
        super("Сделайте выбор", new Widget(), true);
        loadLevel((NamedCounter) null, 1);
        header.setStyle(Styles.PROMPT);
        content.autoSize = true;
        content.setGap(0, 0);
    }

    /**
     * The top level (null parent) reads every record. A sublevel reads getRemaining() records
     * starting at the parent's startCount.
     */
    private void loadLevel(NamedCounter parent, int level) {
        this.depth = level;
        String[] strings = ResourceBundle.data.getStrings(level);
        int start = 0;
        int end = 0;
        currentParent = parent;
        if (parent == null) {
            end = strings.length / 4;
        } else {
            start = parent.startCount;
            end = start + parent.getRemaining();
        }
        final NamedCounter[] items = new NamedCounter[end - start];
        // Each record is 4 strings, so record 3 starts at string 12.
        int offset = start * 4;
        NamedCounter category;
        for (int i = 0; i < items.length; i++) {
            String name = strings[offset++];
            String id = strings[offset++];
            // parseInt throws NumberFormatException on a non-numeric entry.
            int count = Integer.parseInt(strings[offset++]);
            int startCount = Integer.parseInt(strings[offset++]);
            category = new NamedCounter(name, id);
            category.startCount = startCount;
            category.endCount = startCount + count;
            items[i] = category;
        }
        Vector children = new Vector();
        for (int i = 0; i < items.length; i++) {
            // Items with remaining > 0 become buttons that open the next level. The others are
            // selectable leaves.
            if (items[i].getRemaining() > 0) {
                ButtonItem button = new ButtonItem(items[i], 8, true);
                button.setColor(2, 0xFFFFFF);
                button.setColor(3, 0x0C0A9E);
                button.setColor(0, 0xFF6600);
                button.setColor(1, 0xFFFFFF);
                button.setStyle(Styles.BUTTON);
                button.itemListener = this;
                children.addElement(button);
            } else {
                ListItem listItem = WidgetFactory.createListItem(items[i], renderer);
                listItem.itemListener = this;
                children.addElement(listItem);
            }
        }
        content.removeAll();
        for (int i = 0; i < children.size(); i++) {
            content.append((Widget) children.elementAt(i));
        }
        content.invalidate();
        // The parent is assumed to be a Scroller. The cast fails otherwise.
        if (this.parent != null) {
            Scroller scroller = (Scroller) this.parent;
            if (height > this.parent.height) {
                scroller.scrollTo(y, 16);
            }
        }
        requestRepaint();
    }

    /**
     * A pending selection is committed. Otherwise a sublevel resets to level 1 and clears the
     * history.
     */
    public final void onBack() {
        if (selected != null && shown) {
        	commitSelection();
		} else if (content != null && depth != 1 && shown) {
            history.removeAllElements();
            currentParent = null;
            loadLevel((NamedCounter) null, 1);
        }
        super.onBack();
    }

    /**
     * Requires selected to be non-null. It drops the left command and clears the selection.
     */
    private void commitSelection() {
        final String str = selected.getText();
        final TextBlock header = WidgetFactory.createTextBlock();
        setCommands(null, commands[1]);
        setTitle(this.header, header);
        parent.invalidate();
        Commands.setCategory((NamedCounter) selected.value);
        this.header.setStyle(Styles.BUTTON);
        this.header.title = str;
        selected = null;
    }

    public final boolean onKeyEvent(int keyCode, int eventType, Command commandId) {
        if (commandId == Commands.OK) {
            commitSelection();
            onBack();
            return true;
        }
        if (content.isActive() && depth > 1 && (commandId == Commands.BACK ||
            eventType == 2)) {
            NamedCounter previous = null;
            // With empty history the top level loads again with a null parent.
            if (history.size() > 0) {
                previous = (NamedCounter) history.pop();
                currentParent = previous;
            }
            // depth is decremented before the load so loadLevel records the new level.
            loadLevel(previous, --depth);
            return true;
        }
        return super.onKeyEvent(keyCode, eventType, commandId);
    }

    public final void onItemCommand(Widget item, int eventType, Command commandId) {
        if (eventType == 8 || eventType == 5) {
            // The first select of a leaf offers OK, and a second select of the same leaf commits
            // it.
            if (eventType == 8 && item instanceof ListItem) {
                if (item == selected) commitSelection();
                else setCommands(Commands.OK, commands[1]);
                selected = (ListItem) item;
            }
            else if (item instanceof ButtonItem) {
                ButtonItem button = (ButtonItem) item;
                // The current parent is pushed so that back can return to this level.
                history.addElement(currentParent);
                currentParent = (NamedCounter) button.category;
                loadLevel(currentParent, ++depth);
            }
        }
    }
}

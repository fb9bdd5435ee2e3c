/*
 * Lets the user walk down a tree of categories and pick one leaf. The tree is stored as flat
 * string records, four per category (name, id, child count, first child index), read one level at
 * a time from DataReader.selectionsStorage. Categories with children become MenuItem buttons that
 * descend a level, and leaves become radio buttons sharing one group. depth, currentParent and the
 * history stack track the position: descending pushes the parent and back pops it. Tapping the
 * selected leaf again, or the save command, hands its Category to MainController.addTopic and
 * shows the choice in checkItem.
 */
package unnamed;

import java.util.Stack;
import java.util.Vector;

import javax.microedition.lcdui.Command;

public final class ChooserScreen extends FormPage implements ActionListener {
    private final RadioGroup renderer = new RadioGroup(true);
	private final MainController navigator = MainController.getInstance();
    private RadioButton selected = null;
    /**
     * Parents of the levels above the current one, in order; a null entry stands for the root
     * list.
     */
    private Stack history = new Stack();
    private Category currentParent;
    /**
     * Level numbers start at 1 for the root and are passed to readStrings to pick that level's
     * records.
     */
    private int depth = 1;
	
    public ChooserScreen() {
        super("Сделайте выбор", new Widget(), true);
        loadLevel((Category) null, 1);
        checkItem.setFont(Fonts.plain);
        second.autoSize = true;
        second.setGap(0, 0);
    }

    /**
     * The root (null parent) lists every record of the level; otherwise only the parent's slice is
     * listed, e.g. parent.start 3 with length 2 gives records 3 and 4.
     */
    private void loadLevel(Category parent, int level) {
        this.depth = level;
        String[] strings = DataReader.selectionsStorage.readStrings(level);
        int start = 0;
        int end = 0;
        currentParent = parent;
        if (parent == null) {
            end = strings.length / 4;
        } else {
            start = parent.start;
            end = start + parent.getLength();
        }
        final Category[] items = new Category[end - start];
        // Each record takes four strings, so record 3 starts at string 12.
        int offset = start * 4;
        Category category;
        for (int i = 0; i < items.length; i++) {
            String name = strings[offset++];
            String id = strings[offset++];
            int count = Integer.parseInt(strings[offset++]);
            int startCount = Integer.parseInt(strings[offset++]);
            category = new Category(name, id);
            // start and end index the child records in the next level's strings, which loadLevel
            // reads when this category is opened.
            category.start = startCount;
            category.end = startCount + count;
            items[i] = category;
        }
        Vector children = new Vector();
        for (int i = 0; i < items.length; i++) {
            // A nonzero length means the category has children, so it gets a drill-down button
            // instead of a radio button.
            if (items[i].getLength() > 0) {
                MenuItem button = new MenuItem(items[i], 8, true);
                button.setColor(2, 0xFFFFFF);
                button.setColor(3, 0x0C0A9E);
                button.setColor(0, 0xFF6600);
                button.setColor(1, 0xFFFFFF);
                button.setFont(Fonts.bold);
                button.eventListener = this;
                children.addElement(button);
            } else {
                RadioButton listItem = ComponentFactory.createRadioButton(items[i], renderer);
                listItem.eventListener = this;
                children.addElement(listItem);
            }
        }
        // The old level's widgets are dropped before the new ones are added, so levels never mix.
        second.removeAll();
        for (int i = 0; i < children.size(); i++) {
            second.addChild((Widget) children.elementAt(i));
        }
        second.relayout();
        // The cast assumes the page sits in a ScrollPane; when the page is taller than its
        // viewport it scrolls back to this page's position.
        if (this.parent != null) {
            ScrollPane scroller = (ScrollPane) this.parent;
            if (height > this.parent.height) {
                scroller.scrollTo(posY, 16);
            }
        }
        repaintParent();
    }

    /**
     * With a leaf chosen and checked, the choice is committed; when checked with no leaf chosen
     * below the root, history is cleared and the root list reloads.
     */
    public final void onSelect() {
        if (selected != null && checked) {
        	commitSelection();
        } else if (second != null && depth != 1 && checked) {
            history.removeAllElements();
            currentParent = null;
            loadLevel((Category) null, 1);
        }
        super.onSelect();
    }

    /**
     * The label is read before selected is cleared. The child list is replaced by checkItem and a
     * notice, and the parent is re-laid out because the page height changes.
     */
    private void commitSelection() {
        final String str = selected.getText();
        final TextPanel header = ComponentFactory.createEmptyNotice();
        setCommands(null, commands[1]);
        setChildren(checkItem, header);
        parent.relayout();
        MainController.addTopic((Category) selected.data);
        checkItem.setFont(Fonts.bold);
        checkItem.label = str;
        // Clearing selected keeps a later onSelect from committing the same leaf twice.
        selected = null;
    }

    /**
     * After a save, selected is null, so the onSelect call that follows resets to the root when
     * below it.
     */
    public final boolean handleCommand(int keyCode, int eventType, Command commandId) {
        if (commandId == MainController.saveCommand) {
            commitSelection();
            onSelect();
            return true;
        }
        // Back, or event type 2, moves up one level; if history is empty, null reloads the root
        // list.
        if (second.isActive() && depth > 1 && (commandId == MainController.backCommand ||
            eventType == 2)) {
            Category previous = null;
            if (history.size() > 0) {
                previous = (Category) history.pop();
                currentParent = previous;
            }
            // depth is decremented before loadLevel reads it.
            loadLevel(previous, --depth);
            return true;
        }
        return super.handleCommand(keyCode, eventType, commandId);
    }

    /**
     * On event 8 the first tap on a leaf remembers it and offers the save command; a second tap on
     * the same leaf commits it.
     */
    public final void onCommand(Widget item, int eventType, Command commandId) {
        if (eventType == 8 || eventType == 5) {
            if (eventType == 8 && item instanceof RadioButton) {
                if (item == selected) { commitSelection(); return; }
                else setCommands(MainController.saveCommand, commands[1]);
                selected = (RadioButton) item;
            }
            else if (item instanceof MenuItem) {
                // The current parent is pushed before descending, so back can restore it.
                MenuItem button = (MenuItem) item;
                history.addElement(currentParent);
                currentParent = (Category) button.value;
                loadLevel(currentParent, ++depth);
            }
        }
    }
}

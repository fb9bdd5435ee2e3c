/*
 * Builds the main menu from a DataTable: a first row, then one page per category taken from the
 * table entries and the settings topics, padded with placeholder screens. loadMenu fills the items
 * vector and queues a Display.callSerially task that swaps those widgets in as children.
 * handleCommand maps menu commands to app actions, and onCommand opens a section when one of its
 * rows fires.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;

public final class MenuScreen extends MainScreen implements ActionListener {
    /**
     * Shared listener that is set on every page and placeholder that loadMenu creates.
     */
    private PageGroup handler;
    /**
     * Staging list filled by loadMenu and read by the queued runnable; the children are replaced
     * only inside that runnable.
     */
    private Vector items;

    public MenuScreen(final Display display) {
        super(display, true);
        this.handler = new PageGroup();
        this.items = new Vector<>();
        this.setGap(0, 1);
    }

    public final void showNewsUnavailable() {
        final TextPanel notice = new TextPanel();
        // Colour slot 5 is set to white (0xFFFFFF).
        notice.setColor(5, 16777215);
        notice.selectable = false;
        notice.autoSize = true;
        notice.setFont(Fonts.plain);
        notice.setText("Новости Инфо-Лента не обновлены. Если вам не удается установить соединение, обратитесь к разделу \"Помощь\".");
        this.addChildAt(notice, 100);
    }

    public final void loadMenu(final DataTable table) {
        // Clearing first keeps repeated loads from piling pages onto the previous ones.
        this.items.removeAllElements();
        final Section firstSection = table.firstSection();
        final DetailRow firstItem = new DetailRow(firstSection, 0);
        firstItem.eventListener = this;
        this.items.addElement(firstItem);
        final Category[] items = table.entries;
        // Table entries come first and settings topics follow them in one combined array; null
        // slots are skipped below.
        final Category[] flatten = Settings.getTopicsArray();
        final Category[] array;
        System.arraycopy(items, 0, array = new Category[items.length + flatten.length], 0, items.length);
        System.arraycopy(flatten, 0, array, items.length, flatten.length);
        for (int i = 0; i < array.length; ++i) {
            if (array[i] != null) {
                final Section section = table.findSection(array[i].key);
                FormPage entry;
                // A key with no section gets a page titled with the category label holding an
                // empty notice; otherwise the page is titled with the section url and lists one
                // row per article.
                if (section == null) {
                    entry = new FormPage(array[i].label, ComponentFactory.createEmptyNotice(), true);
                }
                else {
                    final Widget list = new DividerList();
                    list.setColor(5, 16777215);
                    list.setGap(0, 1);
                    list.autoSize = true;
                    for (int j = 0; j < section.getArticleCount(); ++j) {
                        final DetailRow item;
                        (item = new DetailRow(section, j)).eventListener = this;
                        list.addChild(item);
                    }
                    list.addChild(new StoryNavItem(section, -1));
                    entry = new FormPage(section.url, list, true);
                }
                entry.listener = this.handler;
                this.items.addElement(entry);
            }
        }
        // Pads the menu to three topic slots: one topic adds two placeholders, and three or more
        // topics make the count zero or negative, so none are added.
        this.addPlaceholders(this.items, 3 - flatten.length);
        // The widget tree is swapped on the event thread; focus is cleared before relayout so no
        // stale widget stays focused.
        display.callSerially(new Runnable() {
            @Override
            public final void run() {
                MenuScreen.this.removeAll();
                for (int i = 0; i < MenuScreen.this.items.size(); ++i) {
                    MenuScreen.this.addChild((Widget)MenuScreen.this.items.elementAt(i));
                }
                MenuScreen.this.setFocused((Widget)null);
                MenuScreen.this.relayout();
                MenuScreen.this.repaintParent();
            }
        });
    }

    private void addPlaceholders(final Vector vector, final int count) {
        for (int i = 0; i < count; ++i) {
            final ChoiceScreen placeholder;
            (placeholder = new ChoiceScreen()).listener = this.handler;
            vector.addElement(placeholder);
        }
    }

    public final void refreshMenu() {
        this.loadMenu(appState.state);
        // The rebuild queued by loadMenu runs later on the event thread, so index 1 of the new
        // widget list is focused after it, in the same queue.
        display.callSerially(new Runnable() {
            @Override
            public final void run() {
                MenuScreen.this.setFocused((Widget)MenuScreen.this.children.elementAt(1));
            }
        });
    }

    public final boolean handleCommand(final int code, final int action, final Command command) {
        // With nothing focused, action 6 focuses the first child; the method returns true when a
        // command is handled and false to pass it on.
        if (this.focused == null && action == 6) {
            if (this.children.size() > 0) {
                this.setFocused((Widget)this.children.elementAt(0));
                this.repaintParent();
            }
        }
        else if (command == MainController.updateCommand) {
            final ConnectTask screen = new ConnectTask(2);
            appState.showDialogWithScreen(screen, null);
        }
        else if (command == MainController.feedbackCommand) {
            appState.openFeedback();
        }
        else if (command == MainController.settingsCommand) {
            navigator.showScreen(4);
        }
        else if (command == MainController.feedbackCommand) {
            navigator.showScreen(3);
        }
        else if (command == MainController.helpCommand) {
            navigator.showScreen(6);
        }
        else if (command == MainController.exitCommand) {
            final ExitDialog dialog = new ExitDialog();
            appState.showDialogWithScreen(dialog, null);
        }
        else {
            if (command != MainController.stopRequestCommand) {
                return false;
            }
            appState.loader.cancel();
        }
        return true;
    }

    @Override
    public final void onCommand(final Widget widget, final int event, final Command command) {
        // Only DetailRow rows open a section, and only on events 8 or 5 with no command.
        if ((event == 8 || event == 5) && command == null && widget instanceof DetailRow) {
            final DetailRow item;
            final Section section = (item = (DetailRow)widget).section;
            // Hands the row's section and article index on; the first row was built with index 0.
            appState.showItems(section, item.articleIndex);
        }
    }
}

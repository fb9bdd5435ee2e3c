package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;

/**
 * The menu lists the lead item, then one entry per table item and preference entry, then
 * placeholders.
 */
public final class MenuScreen extends FormScreen implements ItemListener, Runnable {
    private Options handler;
    private Vector items;

    public MenuScreen(final Display display) {
        super(display, true);
        this.handler = new Options();
        this.items = new Vector<>();
        this.setGap(0, 1);
    }

    public final void showNewsUnavailable() {
        final TextItem notice = new TextItem();
        notice.setColor(5, 16777215);
        notice.selectable = false;
        notice.autoSize = true;
        notice.setFont(Fonts.text);
        notice.setText("Новости Инфо-Лента не обновлены. Если вам не удается установить соединение, обратитесь к разделу \"Помощь\".");
        this.showOverlay(notice, 100);
    }

    /**
     * Entries are built in the items vector first. The screen's widget list is swapped only inside
     * callSerially, so that change runs on the display event thread.
     */
    public final void loadMenu(final ItemTable table) {
        this.items.removeAllElements();
        final Section firstSection = table.firstSection();
        // The first row is item 0 of the first section, placed on its own before the entries.
        final SectionItem firstItem = new SectionItem(firstSection, 0);
        firstItem.itemListener = this;
        this.items.addElement(firstItem);
        final NamedCounter[] items = table.items;
        final NamedCounter[] flatten = Preferences.flatten();
        final NamedCounter[] array;
        // Table items are followed by the preference entries in one array. Null slots are skipped
        // below.
        System.arraycopy(items, 0, array = new NamedCounter[items.length + flatten.length], 0, items.length);
        System.arraycopy(flatten, 0, array, items.length, flatten.length);
        for (int i = 0; i < array.length; ++i) {
            if (array[i] != null) {
                final Section section = table.findSection(array[i].key);
                MenuEntry entry;
                // A key with no matching section still shows its name, over a placeholder widget.
                if (section == null) {
                    entry = new MenuEntry(array[i].name, WidgetFactory.createPlaceholder(), true);
                }
                else {
                    final Widget list = new ListPanel();
                    list.setColor(5, 16777215);
                    list.setGap(0, 1);
                    list.autoSize = true;
                    for (int j = 0; j < section.size(); ++j) {
                        final SectionItem item;
                        (item = new SectionItem(section, j)).itemListener = this;
                        list.append(item);
                    }
                    // Each section list ends with a footer built with index -1.
                    list.append(new SectionFooter(section, -1));
                    entry = new MenuEntry(section.title, list, true);
                }
                entry.handler = this.handler;
                this.items.addElement(entry);
            }
        }
        // Pads the list up to three preference slots. One preference entry adds two EmptyEntry
        // rows. Three or more add none.
        this.addPlaceholders(this.items, 3 - flatten.length);
        display.callSerially(new Runnable() {
            @Override
            public final void run() {
                MenuScreen.this.removeAll();
                for (int i = 0; i < MenuScreen.this.items.size(); ++i) {
                    MenuScreen.this.append((Widget)MenuScreen.this.items.elementAt(i));
                }
                MenuScreen.this.setFocus((Widget)null);
                MenuScreen.this.relayout();
                MenuScreen.this.refresh();
            }
        });
    }

    private void addPlaceholders(final Vector vector, final int count) {
        for (int i = 0; i < count; ++i) {
            final EmptyEntry placeholder;
            (placeholder = new EmptyEntry()).handler = this.handler;
            vector.addElement(placeholder);
        }
    }

    public final void refreshMenu() {
        this.loadMenu(app.itemTable);
        // The rebuild queued by loadMenu runs later on the event thread, so this focuses index 1
        // of the widget list present at call time.
        this.setFocus((Widget)this.widgets.elementAt(1));
    }

    public final boolean handleCommand(final int code, final int action, final Command command) {
        // With nothing focused, action 6 focuses the first widget instead of being treated as a
        // command.
        if (this.focusedWidget == null && action == 6) {
            if (this.widgets.size() > 0) {
                this.setFocus((Widget)this.widgets.elementAt(0));
                this.refresh();
            }
        }
        else if (command == Controller.infoCommand) {
            final InfoScreen screen = new InfoScreen(2);
            app.show(screen, null);
        }
        else if (command == Controller.backCommand) {
            app.goBack();
        }
        else if (command == Controller.pageFourCommand) {
            pager.selectPage(4);
        }
        else if (command == Controller.backCommand) {
            pager.selectPage(3);
        }
        else if (command == Controller.pageSixCommand) {
            pager.selectPage(6);
        }
        else if (command == Controller.exitCommand) {
            final ExitDialog dialog = new ExitDialog();
            app.show(dialog, null);
        }
        else {
            // Returning false leaves unrecognised commands to the caller.
            if (command != Controller.reloadCommand) {
                return false;
            }
            app.connection.refresh();
        }
        return true;
    }

    @Override
    public final void onItemCommand(final Widget widget, final int event, final Command command) {
        // Only SectionItem rows open a section, and only on events 8 or 5 with no command.
        if ((event == 8 || event == 5) && command == null && widget instanceof SectionItem) {
            final SectionItem item;
            final Section section = (item = (SectionItem)widget).section;
            app.openSection(section, item.handler);
        }
    }
}

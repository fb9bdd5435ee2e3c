/*
 * Turns a DataTable into the main news list. It starts with a row for the first section's lead
 * article, then adds a collapsible page per topic with its headlines, or with an empty notice when
 * the table lacks that section. Placeholders pad the list. The widgets are built on the calling
 * thread and swapped in on the display's event thread. Choosing a headline opens its article
 * through the controller, and menu commands map to controller calls or screen indices.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;

public final class NewsScreen extends MainScreen implements ActionListener  {
    /**
     * Shared by every page and placeholder, so opening one page closes the page open before.
     */
    private PageGroup pageBuffer;
    /**
     * The next list of widgets, filled by loadFeed and read later by its queued runnable.
     */
    private Vector items;

    public NewsScreen(Display display) {
        super(display, true);
        this.pageBuffer = new PageGroup();
        this.items = new Vector();
        // Replaces the gap of 1, 1 that the super constructor set.
        setGap(0, 1);
    }

    public final void showNoUpdates() {
        TextPanel text = new TextPanel();
        text.setColor(5, 0xFFFFFF);
        text.selectable = false;
        text.autoSize = true;
        text.setFont(Fonts.plain);
        text.setText("Новости Би-би-си не обновлены. Если вам не удается установить соединение, обратитесь к разделу \"Помощь\".");
        this.addChildAt(text, 100);
    }

    public final void loadFeed(DataTable featureTable) {
        this.items.removeAllElements();
        Section contentSection = featureTable.firstSection();
        DetailRow featureRow = new DetailRow(contentSection, 0);
        featureRow.eventListener = this;
        this.items.addElement(featureRow);
        Category[] topics = featureTable.entries;
        Category[] displayedTopics = Settings.getTopicsArray();
        // The table's own entries come first, then the user's topics; 2 entries and 1 topic make 3
        // slots, and null slots are skipped.
        Category[] paired = new Category[topics.length + displayedTopics.length];
        System.arraycopy(topics, 0, paired, 0, topics.length);
        System.arraycopy(displayedTopics, 0, paired, topics.length, displayedTopics.length);
        for (int i = 0; i < paired.length; i++) {
            if (paired[i] != null) {
                FormPage currentItem;
                Section currentSection = featureTable.findSection(paired[i].key);
                // With no section for the key, the page takes the category's label and an empty
                // notice; otherwise it takes the section's name and headline rows.
                if (currentSection == null) {
                    String title = paired[i].label;
                    TextPanel emptyNotice = ComponentFactory.createEmptyNotice();
                    currentItem = new FormPage(title, emptyNotice, true);
                } else {
                    DividerList headlineList = new DividerList();
                    headlineList.setColor(5, 0xFFFFFF);
                    headlineList.setGap(0, 1);
                    headlineList.autoSize = true;
                    for (int j = 0; j < currentSection.getArticleCount(); j++) {
                        DetailRow storyItem = new DetailRow(currentSection, j);
                        storyItem.eventListener = this;
                        headlineList.addChild(storyItem);
                    }
                    // A StoryNavItem with index -1 ends every headline list, even one with no
                    // articles.
                    headlineList.addChild(new StoryNavItem(currentSection, -1));
                    currentItem = new FormPage(currentSection.name, headlineList, true);
                }
                currentItem.listener = this.pageBuffer;
                this.items.addElement(currentItem);
            }
        }
        // Pads the user's topics to three: one topic gives two placeholders, while three or more
        // give none because the count is zero or below.
        this.addPlaceholders(this.items, 3 - displayedTopics.length);
        // The children are replaced on the event thread in one run: removed, re-added in order,
        // focus cleared, laid out and repainted.
        this.display.callSerially(new Runnable() {
            private final NewsScreen controller;
            {
                this.controller = NewsScreen.this;
            }

            public final void run() {
                controller.removeAll();
                for (int itemIndex = 0; itemIndex < NewsScreen.getItems(controller).size(); itemIndex++) {
                    controller.addChild((Widget)NewsScreen.getItems(controller).elementAt(itemIndex));
                }
                controller.setFocused((Widget) null);
                controller.relayout();
                controller.repaintParent();
            }
        });
    }

    private void addPlaceholders(Vector vector, int count) {
        for (int i = 0; i < count; i++) {
            ChoiceScreen placeholder = new ChoiceScreen();
            placeholder.listener = this.pageBuffer;
            vector.addElement(placeholder);
        }
    }

    public final void refresh() {
        this.loadFeed(this.appState.state);
        // Queued after loadFeed's runnable, so it focuses index 1, the first page after the
        // feature row, among the new children.
        this.display.callSerially(new Runnable() {
            public final void run() {
                setFocused((Widget) children.elementAt(1));
            }
        });
    }
    public final boolean handleCommand(int mode, int category, Command command) {
        // With nothing focused, DOWN focuses the first child.
        if (this.focused == null && category == Canvas.DOWN) {
            if (this.children.size() > 0) {
                this.setFocused((Widget) this.children.elementAt(0));
                this.repaintParent();
            }
        } else if (command == MainController.updateCommand) {
            ConnectTask task = new ConnectTask(2);
            this.appState.showDialogWithScreen(task, null);
        } else if (command == MainController.feedbackCommand) {
            this.appState.openFeedback();
        } else if (command == MainController.settingsCommand) {
            this.navigator.showScreen(4);
        } else if (command == MainController.feedbackCommand) {
            this.navigator.showScreen(3);
        } else if (command == MainController.helpCommand) {
            this.navigator.showScreen(6);
        } else if (command == MainController.exitCommand) {
            ExitPrompt app = new ExitPrompt();
            this.appState.showDialogWithScreen(app, null);
        } else {
            if (command != MainController.stopRequestCommand) return false;
            // The stop command cancels the loader; any command not matched above returns false.
            this.appState.loader.cancel();
        }
        return true;
    }

    public final void onCommand(Widget widget, int event, Command command) {
        // Only FIRE or RIGHT on a DetailRow with no command opens an article, using that row's
        // section and article index.
        if ((event == Canvas.FIRE || event == Canvas.RIGHT) && command == null && widget instanceof DetailRow) {
            DetailRow selected = (DetailRow) widget;
            Section source = selected.section;
            this.appState.showItems(source, selected.articleIndex);
        }
    }

    public static Vector getItems(NewsScreen model) {
        return model.items;
    }
}

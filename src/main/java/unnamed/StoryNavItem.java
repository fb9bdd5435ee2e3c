/*
 * Footer of an article view offering up to three selectors: one opens the section's url through a
 * link prompt, and next or previous appear when the section has neighbouring articles. It listens
 * to its own selectors and, on FIRE or RIGHT, asks the shared MainController to show the prompt or
 * the neighbouring article.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;

public final class StoryNavItem extends Widget implements ActionListener  {
    private Article nextLink;
    private Article prevLink;
    private MenuItem nextCommand;
    private MenuItem prevCommand;
    private final MenuItem openCommand;
    private final Section section;
    private final int articleIndex;
    private final MainController navigator = MainController.getInstance();

    public StoryNavItem(Section section, int articleIndex) {
        this.setColor(5, 0xFFFFFF);
        this.setGap(0, 0);
        this.autoSize = true;
        this.articleIndex = articleIndex;
        this.section = section;
        // An articleIndex of -1 skips the neighbour lookup, leaving only the online selector;
        // otherwise a null from getArticle means no neighbour on that side.
        if (articleIndex != -1) {
            this.nextLink = section.getArticle(articleIndex + 1);
            this.prevLink = section.getArticle(articleIndex - 1);
        }
        this.openCommand = ComponentFactory.createSelector("Выйти в интернет за другими новостями", this, true);
        this.addChild(this.openCommand);
        if (this.nextLink != null) {
            this.nextCommand = ComponentFactory.createSelector("Следующая новость", this, true);
            this.addChild(this.nextCommand);
        }
        if (this.prevLink != null) {
            this.prevCommand = ComponentFactory.createSelector("Предыдущая новость", this, true);
            this.addChild(this.prevCommand);
        }
        // Layout runs once, after all selectors are added, since the item sizes itself to its
        // children.
        this.relayout();
    }

    public final void onCommand(Widget widget, int event, Command command) {
        // Other key actions are ignored; a selector that was never created stays null and so
        // matches no sender.
        if (event == Canvas.FIRE || event == Canvas.RIGHT) {
            if (widget == this.openCommand) {
                this.navigator.showDialogWithScreen(new BbcLinkPrompt(), this.section.url);
            } else if (widget == this.nextCommand) {
                this.navigator.showItems(this.section, this.articleIndex + 1);
            } else if (widget == this.prevCommand) {
                this.navigator.showItems(this.section, this.articleIndex - 1);
            }
        }
    }
}

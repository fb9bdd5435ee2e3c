/*
 * A screen of the canvas: the top of a widget chain, with the commands of the soft-key bar.
 * ReaderCanvas sets navigator when the screen is added; showsMenu says whether the bar is shown.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;

public class CommandScreen extends ScrollPane {
    public ReaderCanvas navigator;
    public boolean showsMenu = true;
    public final Vector menuCommands = new Vector();

    public final void addCommand(Command command) {
        menuCommands.addElement(command);
        commandsChanged();
    }

    /** Commands or focus changed: the soft-key bar follows when this screen is shown. */
    public final void commandsChanged() {
        if (navigator != null && navigator.currentScreen == this) {
            navigator.updateMenu();
            repaintParent();
        }
    }

    public void repaintParent() {
        if (navigator != null && navigator.currentScreen != null) {
            navigator.requestRepaint();
        }
    }
}

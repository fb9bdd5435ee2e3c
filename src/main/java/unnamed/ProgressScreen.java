/*
 * Dialog screen that shows a bold message above a checkable item, with OK and Cancel commands
 * routed to appState's dialog callbacks. updateProgress resizes the message to the screen, and the
 * item's check state drives isProgressVisible.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;

public final class ProgressScreen extends MainScreen {
    private final TkIconItem progressBar;
    private final TextPanel messageBox;
    private final Command okCommand;
    private final Command cancelCommand;

    public ProgressScreen(final Display display) {
        super(display, false);
        // Command type 4 is OK and type 2 is BACK.
        this.okCommand = new Command("ОК", 4, 1);
        this.cancelCommand = new Command("Отменить", 2, 1);
        this.setColor(5, 13209);
        this.messageBox = new TextPanel();
        this.messageBox.setColor(4, 16777215);
        this.messageBox.setPreferredSize(100, 100);
        this.messageBox.selectable = false;
        this.messageBox.setFont(Fonts.bold);
        this.progressBar = new TkIconItem("Больше не показывать", 4, 4);
        this.progressBar.setColor(4, 16777215);
        this.progressBar.setFont(Fonts.bold);
        this.addCommand(this.okCommand);
        this.addCommand(this.cancelCommand);
        this.addChild(this.messageBox);
        this.addChild(this.progressBar);
    }

    public final void updateProgress() {
        final int prefHeight = this.progressBar.prefHeight;
        // Message height is min(100, screen height − item height) − item height: for a height of
        // 160 and an item of 20, that is min(100, 140) − 20 = 80.
        this.messageBox.setPreferredSize(100, Math.min(100, super.height - prefHeight) - prefHeight);
        this.relayout();
    }

    public final void hideProgress() {
        this.progressBar.setChecked(false);
    }

    /**
     * True while the item is unchecked, so after hideProgress clears the check this returns true.
     */
    public final boolean isProgressVisible() {
        return !this.progressBar.checked;
    }

    public final void setMessage(final String s) {
        this.messageBox.setText(s);
    }

    @Override
    public final boolean handleCommand(final int code, final int action, final Command command) {
        if (command == this.okCommand) {
            appState.onDialogOk();
        }
        else if (command == this.cancelCommand || action == 2) {
            appState.onDialogCancel();
        }
        else {
            return false;
        }
        return true;
    }
}

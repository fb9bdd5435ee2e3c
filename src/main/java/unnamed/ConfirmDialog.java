/*
 * Full-screen confirmation dialog built on MainScreen, made of a message panel, a "do not show
 * again" checkbox, and OK and cancel commands. handleCommand forwards OK to appState.onDialogOk and
 * cancel to onDialogCancel, so the dialog keeps no result of its own. Callers fill and read it through
 * setMessage, resetCheck and shouldShowAgain.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;

public final class ConfirmDialog extends MainScreen {
    /**
     * Команды подтверждения и отмены.
     */
    private final Command okCommand;
    private final Command cancelCommand;

    /**
     * Хранит информацию, показываемую пользователю.
     */
    private final TextPanel messageBox;

    /**
     * Флажок «Больше не показывать».
     */
    private final TkIconItem dontShowAgainButton;

    public ConfirmDialog(Display display) {
        super(display, false);
        this.okCommand = new Command("ОК", Command.OK, 1);
        this.cancelCommand = new Command("Отменить", Command.BACK, 1);

        setColor(5, 0x3399);

        messageBox = new TextPanel();
        messageBox.setColor(
                4, 0xffffff);
        // The panel starts at 100 by 100 until updateLayout sizes it from the screen height.
        messageBox.setPreferredSize(100, 100);
        messageBox.selectable = false;
        messageBox.setFont(Fonts.bold);

        dontShowAgainButton = new TkIconItem(
                "Больше не показывать", 4, 4);
        dontShowAgainButton.setColor(4, 0xffffff);
        dontShowAgainButton.setFont(Fonts.bold);

        addCommand(okCommand);
        addCommand(cancelCommand);

        addChild(messageBox);
        addChild(dontShowAgainButton);
    }

    public final void updateLayout() {
        int buttonHeight = dontShowAgainButton.prefHeight;
        int availableY = Math.min(100, height - buttonHeight);
        messageBox.setPreferredSize(100, availableY - buttonHeight);
        relayout();
    }

    /**
     * Помечает чекбокс в "Больше не показывать" невыбранным.
     */
    public final void resetCheck() {
        this.dontShowAgainButton.setChecked(false);
    }

    /**
     * Возвращает true, если чекбокс "больше не показывать" отключен.
     */
    public final boolean shouldShowAgain() {
        return dontShowAgainButton.checked == false;
    }

    /**
     * Устанавливает сообщение для вывода в область просмотра.
     */
    public final void setMessage(String text) {
        this.messageBox.setText(text);
    }

    /**
     * Команда ok запускает задачу; команда отмены или клавиша влево останавливает её.
     */
    public final boolean handleCommand(int eventSource, int action,
                                       Command commandSource) {
        // Commands are compared by identity, so only these two instances match.
        if (commandSource == okCommand) {
            this.appState.onDialogOk();
            return true;
        } else if (commandSource == cancelCommand || action == Canvas.LEFT) {
            this.appState.onDialogCancel();
            return true;
        }

        return false;
    }
}

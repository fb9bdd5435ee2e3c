/*
 * The help screen (index 6): the help text, and back to the screen that opened it, or to the
 * main screen.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;

public final class HelpScreen extends MainScreen {
    /**
     * Set by whoever opens help; handleCommand reads it once and clears it.
     */
    public CommandScreen returnScreen;

    public HelpScreen(Display display) {
        super(display, true);
        TextPanel text = new TextPanel();
        text.setFont(Fonts.plain);
        text.setText("Помощь\n"
                + "Обновить (Меню): загружает свежие новости. Для этого нужно соединение с интернетом. "
                + "Если соединение не устанавливается, проверьте настройки интернета (GPRS) в телефоне "
                + "и попробуйте снова.\n"
                + "Разделы открываются и закрываются клавишей выбора; заголовок статьи открывает ее. "
                + "В свободные строки \"Сделайте выбор\" можно добавить до трех разделов.\n"
                + "Настройка: полный текст или только заголовки, иллюстрации, режим обновления, "
                + "системные сообщения и ваши данные.\n"
                + "Конфиденциальность: ваши данные хранятся в телефоне и передаются только вместе "
                + "с запросами к серверу новостей и вашими отзывами.");
        addChildAt(text, 100);
    }

    /**
     * Only the back command or the left key leave the screen; every other input returns false and
     * is left unhandled here.
     */
    public final boolean handleCommand(int key, int action, Command command) {
        if (command != MainController.backCommand && action != Canvas.LEFT) {
            return false;
        }
        // Goes back to the screen that opened help, or to screen 0 when none was set.
        if (returnScreen != null) {
            navigator.setScreen(returnScreen);
        } else {
            navigator.showScreen(0);
        }
        // Cleared after each exit, so the opener must set it each time help is shown, or back
        // leads to screen 0.
        returnScreen = null;
        return true;
    }
}

/*
 * The program's core: builds the screens and their commands, holds the network loader and the
 * news of the last update, runs each task through the confirm dialog and hands it the loader's
 * results, and arms the update timer.
 */
package unnamed;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;

import com.melmelia.mobile.bbc.BBCMain;

public final class MainController {
    public static final Command updateCommand = new Command("Обновить", Command.OK, 1);
    public static final Command stopRequestCommand = new Command("Стоп", Command.OK, 1);
    public static final Command settingsCommand = new Command("Настройка", Command.OK, 2);
    public static final Command feedbackCommand = new Command("Обратная связь", Command.OK, 3);
    public static final Command helpCommand = new Command("Помощь", Command.OK, 4);
    public static final Command exitCommand = new Command("Выход", Command.OK, 5);
    public static final Command backCommand = new Command("Назад", Command.BACK, 1);
    public static final Command saveCommand = new Command("Сохранить", Command.OK, 1);
    public static final Command sendCommand = new Command("Отправить", Command.OK, 1);

    private static MainController instance;

    public BBCMain midlet;
    public ReaderCanvas screens;
    public ContentLoader loader;
    public DataTable state;

    private NewsScreen news;
    private ArticleScreen articles;
    private FeedbackForm feedback;
    private HelpScreen help;
    private ConfirmDialog dialog;
    /** The task of the dialog. */
    private BackgroundTask task;
    /** The task that runs the loader; its results go to it. */
    private BackgroundTask running;
    /** While the dialog shows a message: the screen that follows it. */
    private CommandScreen messageScreen;
    private Timer timer = new Timer();

    public static MainController getInstance() {
        if (instance == null) {
            instance = new MainController();
        }
        return instance;
    }

    public final void init(BBCMain midlet, ReaderCanvas canvas, Display display) {
        this.midlet = midlet;
        this.screens = canvas;
        Settings.load();
        loader = new ContentLoader();

        news = new NewsScreen(display);
        addScreen(news, 0, new Command[] {updateCommand, settingsCommand, feedbackCommand, helpCommand, exitCommand});
        articles = new ArticleScreen(display);
        addScreen(articles, 1, new Command[] {settingsCommand, feedbackCommand, helpCommand, exitCommand, backCommand});
        dialog = new ConfirmDialog(display);
        addScreen(dialog, 2, new Command[0]);
        feedback = new FeedbackForm(display);
        addScreen(feedback, 3, new Command[] {sendCommand, backCommand});
        addScreen(new SettingsScreen(display), 4, new Command[] {saveCommand, backCommand});
        help = new HelpScreen(display);
        addScreen(help, 6, new Command[] {backCommand});
        SplashScreen splash = new SplashScreen();
        addScreen(splash, 5, new Command[0]);

        canvas.setScreen(splash);
        splash.startDelayed();
    }

    private void addScreen(CommandScreen screen, int index, Command[] commands) {
        for (int i = 0; i < commands.length; i++) {
            screen.addCommand(commands[i]);
        }
        screens.addScreen(screen, index);
    }

    /** After the splash: the stored news, or the notice; then the update on start. */
    public final void onSplashDone() {
        if (DataReader.storyStorage.getRecordCount() > 0) {
            // The stored news: a ConnectTask takes the loader's results, as after an update.
            running = new ConnectTask(1);
            loader.load(false);
        } else {
            showNoNewsNotice();
            MainScreen.showMessage("", false);
        }
        screens.showScreen(0);

        if (Settings.getIntervalIndex() > 0) {
            showDialogWithScreen(new ConnectTask(0), null);
        }
    }

    public final void setState(DataTable table) {
        state = table;
        news.loadFeed(table);
    }

    public final void showItems(Section section, int index) {
        articles.loadArticle(section, index);
        screens.setScreen(articles);
    }

    public final void openFeedback() {
        feedback.refresh();
        screens.showScreen(3);
    }

    public final void showHelp() {
        help.returnScreen = screens.currentScreen;
        screens.showScreen(6);
    }

    public final void refreshMenu() {
        news.refresh();
    }

    public static void addTopic(Category category) {
        Settings.topics.addElement(category);
        Settings.save();
    }

    /** The main screen's notice when there is no news. */
    public final void showNoNewsNotice() {
        if (state == null) {
            news.removeAll();
            news.showNoUpdates();
        }
    }

    public final void showStopMenu() {
        swapCommand(updateCommand, stopRequestCommand);
    }

    public final void showUpdateMenu() {
        swapCommand(stopRequestCommand, updateCommand);
    }

    private void swapCommand(Command from, Command to) {
        int index = news.menuCommands.indexOf(from);
        if (index >= 0) {
            news.menuCommands.setElementAt(to, index);
        }
        screens.updateMenu();
        screens.requestRepaint();
    }

    /** Runs the task, through the confirm dialog when its system message is on. */
    public final void showDialogWithScreen(BackgroundTask task, Object result) {
        this.task = task;
        if (loader.status == 4) {
            running = task;
        }
        messageScreen = null;
        task.complete(dialog, result);
    }

    /** Shows the dialog with the message. */
    public final void showDialog(String message) {
        dialog.setMessage(message);
        dialog.resetCheck();
        dialog.updateLayout();
        screens.setScreen(dialog);
    }

    /** A message; OK or cancel then opens the screen. */
    public final void showDialogWithScreen(String message, CommandScreen screen) {
        messageScreen = screen;
        showDialog(message);
    }

    public final void showDialogWithAction(String message, int index) {
        showDialogWithScreen(message, screens.getScreen(index));
    }

    public final void onDialogOk() {
        if (messageScreen != null) {
            onDialogCancel();
        } else {
            task.onResult(dialog);
        }
    }

    public final void onDialogCancel() {
        CommandScreen screen = messageScreen;
        messageScreen = null;
        if (screen != null) {
            screens.setScreen(screen);
        } else {
            task.proceed();
        }
    }

    /** The loader's result, for the running task. A failed run leaves the stores as they were. */
    public final void onLoadFinished(Exception e, Object data, int status, boolean cancelled) {
        if (e != null) {
            DataReader.bodyStorage.discardUnsaved();
            DataReader.storyStorage.discardUnsaved();
            DataReader.fixedStorage.discardUnsaved();
        }
        if (running != null) {
            running.onLoadFinished(e, data, status, cancelled);
        }
    }

    /** After delay ms, an update without dialogs when the loader is idle; 0 or less: none. */
    public final void scheduleIdleCheck(final int delay) {
        timer.cancel();
        timer = new Timer();
        if (delay <= 0) {
            return;
        }
        timer.schedule(new TimerTask() {
            public final void run() {
                if (screens.currentScreen == dialog || loader.status != 4) {
                    scheduleIdleCheck(delay);
                } else {
                    running = new ConnectTask(3);
                    dialog.resetCheck();
                    running.onResult(dialog);
                }
            }
        }, delay);
    }

    /** A background update has ended: the timer again. */
    public final void onBackgroundUpdateDone() {
        scheduleIdleCheck(Settings.getIntervalMillis());
    }
}

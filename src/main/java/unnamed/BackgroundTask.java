/*
 * Base for a task that may need the user's confirmation before it runs. complete records the
 * current screen as nextState and stores the result, then goes straight to onResult or shows
 * confirmMessage, depending on the Settings option for groupId. Subclasses override onResult, run,
 * proceed and onLoadFinished.
 */
package unnamed;

public abstract class BackgroundTask implements Runnable {
    public MainController context = MainController.getInstance();
    public ReaderCanvas navigator = this.context.screens;
    public Object result;
    public CommandScreen nextState;
    private String confirmMessage;
    private int groupId;

    public BackgroundTask(int groupId, String message) {
        this.groupId = groupId;
        this.confirmMessage = message;
    }

    /**
     * Saves the group's option as false only when it is currently set and the dialog's show-again
     * choice is off.
     */
    public void onResult(ConfirmDialog display) {
        boolean showAgain = display.shouldShowAgain();
        if (Settings.isOption(this.groupId) && !showAgain) {
            Settings.options[this.groupId] = showAgain;
            Settings.save();
        }
    }

    public void onLoadFinished(Exception error, Object result, int errorType, boolean hadLoadingScreen) {
    }

    public void run() {
    }

    public void proceed() {
        this.navigator.setScreen(this.nextState);
    }

    public final void complete(ConfirmDialog display, Object result) {
        this.nextState = this.context.screens.currentScreen;
        this.result = result;
        if (!Settings.isOption(this.groupId)) {
            onResult(display);
        } else {
            this.context.showDialog(this.confirmMessage);
        }
    }
}

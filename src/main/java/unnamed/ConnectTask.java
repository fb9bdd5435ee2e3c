/*
 * Runs a network load on its own thread after confirmation, then reacts to the loader's outcome
 * according to mode. onResult starts work only when the loader status is 4: it shows the stop
 * menu, moves to a screen chosen by mode and starts a thread whose run calls loader.load(true).
 * onLoadFinished then replaces the state or reports the failure, and reschedules the idle check.
 * Mode 3 suppresses the update menu and error dialogs.
 */
package unnamed;

import javax.microedition.rms.RecordStoreException;

public final class ConnectTask extends BackgroundTask {
    private int mode;

    public ConnectTask(int mode) {
        // Group 0 selects the Settings option that decides whether the connection prompt appears.
        super(0, "Это действие требует соединения с интернетом. Продолжить?");
        this.mode = mode;
    }

    public final void onResult(ConfirmDialog display) {
        super.onResult(display);
        ContentLoader loader = this.context.loader;
        // Any status other than 4 means a load is already running, so the user is sent back to
        // nextState with a busy message and no second thread starts.
        boolean isIdle = loader.status == 4;
        if (!isIdle) {
            this.context.showDialogWithScreen("Линия занята, подождите, пожалуйста, или прервите соединение", this.nextState);
            return;
        }
        this.context.showStopMenu();
        // Modes 0 and 2 return to the screen captured in complete, mode 1 jumps to screen 0, and
        // mode 3 leaves the screen unchanged.
        switch (this.mode) {
            case 0:
            case 2:
                this.navigator.setScreen(this.nextState);
                break;
            case 1:
                this.navigator.showScreen(0);
                break;
            default:
                break;
        }
        new Thread(this).start();
    }

    public final void proceed() {
        this.context.scheduleIdleCheck(Settings.getIntervalMillis());
        switch (this.mode) {
            case 0:
                this.navigator.setScreen(this.nextState);
                return;
            case 1:
                this.navigator.showScreen(0);
                return;
            case 2:
                this.navigator.setScreen(this.nextState);
                return;
            default:
                return;
        }
    }

    public final void run() {
        ContentLoader loader = this.context.loader;
        loader.load(true);
    }

    public final void onLoadFinished(Exception e, Object data, int status, boolean gotData) {
        // Status 0 with no exception is success and the loaded DataTable replaces the context
        // state; with an exception, gotData decides between showing the old state's name and
        // reporting the failure.
        if (status == 0) {
            if (e == null) {
                this.context.setState((DataTable) data);
                if (this.mode == 0) {
                    this.navigator.showScreen(0);
                }
                return;
            }
            if (this.mode != 3) {
                this.context.showUpdateMenu();
            }
            if (gotData) {
                if (this.context.state != null) {
                    DataTable state = this.context.state;
                    MainScreen.showMessage(state.name, false);
                }
            } else if (this.mode == 0) {
                this.context.showNoNewsNotice();
                String message = "Не удается установить соединение. См. дополнительную информацию в разделе \"Помощь\".";
                // A RecordStoreException points to full storage, so the generic connection message
                // is swapped for the out-of-memory text.
                if (e instanceof RecordStoreException) {
                    message = "Невозможно загрузить данные. Память вашего телефона заполнена. Освободите часть памяти и попробуйте снова.";
                }
                this.context.showDialogWithAction(message, 0);
                MainScreen.showMessage("Не удалось установить соединение", false);
            } else {
                DataTable state2 = this.context.state;
                if (this.mode != 3) {
                    String message2 = "Не удается установить соединение. См. дополнительную информацию в разделе \"Помощь\".";
                    if (e instanceof RecordStoreException) {
                        message2 = "Невозможно загрузить данные. Память вашего телефона заполнена. Освободите часть памяти и попробуйте снова.";
                    }
                    this.context.showDialogWithScreen(message2, this.navigator.currentScreen);
                }
                if (state2 != null) {
                    MainScreen.showMessage(state2.name, false);
                }
            }
        } else {
            // For a nonzero status, mode 3 notifies the context that the background update is done
            // and skips the update menu.
            if (this.mode == 3) {
                this.context.onBackgroundUpdateDone();
            }
            if (this.context.state != null) {
                DataTable state4 = this.context.state;
                MainScreen.showMessage(state4.name, false);
            }
            if (this.mode == 3) {
                return;
            }
            this.context.showUpdateMenu();
        }
        // Reached on every path except success with no exception and mode 3 with a nonzero status,
        // so the idle check is rearmed after failures and foreground non-success results.
        this.context.scheduleIdleCheck(Settings.getIntervalMillis());
    }
}

/*
 * Confirmation task that closes the application once the user accepts it.
 */
package unnamed;

import com.melmelia.mobile.bbc.BBCMain;

import javax.microedition.midlet.MIDletStateChangeException;

public final class ExitPrompt extends BackgroundTask {
    public ExitPrompt() {
        super(1,
                "Для выхода в интернет необходимо закрыть программу. Продолжить?");
    }

    public final void onResult(ConfirmDialog display) {
        super.onResult(display);
        // Закрыть приложение.
        BBCMain midlet = this.context.midlet;

        try {
            // If destroyApp throws MIDletStateChangeException, the exception is ignored and
            // notifyDestroyed is not reached, so the application keeps running.
            midlet.destroyApp(false);
            midlet.notifyDestroyed();
        } catch (MIDletStateChangeException e) {
            // Игнорируется.
        }
    }
}

/*
 * Confirmation task that, once its dialog reports a result, shuts the MIDlet down with destroyApp
 * and then notifyDestroyed, so the user can go online.
 */
package unnamed;

import com.melmelia.mobile.bbc.BBCMain;

import javax.microedition.midlet.MIDletStateChangeException;

public final class ExitDialog extends BackgroundTask {
    public ExitDialog() {
        super(1, "Для выхода в интернет необходимо закрыть программу. Продолжить?");
    }

    public final void onResult(final ConfirmDialog progressScreen) {
        super.onResult(progressScreen);
        final BBCMain midlet = context.midlet;
        try {
            midlet.destroyApp(false);
            midlet.notifyDestroyed();
        }
        catch (MIDletStateChangeException ex) {}
    }
}

package unnamed;

import com.melmelia.mobile.bbc.BBCMain;

import javax.microedition.midlet.MIDletStateChangeException;

public final class ExitDialog extends ConfirmDialog {
    public ExitDialog() {
        super(1, "Для выхода в интернет необходимо закрыть программу. Продолжить?");
    }

    /**
     * If destroyApp throws MIDletStateChangeException, notifyDestroyed is skipped and the MIDlet
     * keeps running.
     */
    public final void onConfirm(final ProgressScreen progressScreen) {
        super.onConfirm(progressScreen);
        final BBCMain midlet = controller.midlet;
        try {
            midlet.destroyApp(false);
            midlet.notifyDestroyed();
        }
        catch (MIDletStateChangeException ex) {}
    }
}

/*
 * Abstract soft-key bar attached to a ReaderCanvas. Subclasses map keys to commands, report their
 * height and paint themselves, and ask the host canvas for repaints.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

public abstract class MenuBase {
	/**
	 * Must be set before requestRepaint is called.
	 */
	public ReaderCanvas host;

	public final void requestRepaint() {
		this.host.requestRepaint();
	}

	public abstract Command getCommand(int key, int action);

	public abstract void setCommands(Vector commands, Command leftCommand, Command rightCommand);

	public abstract boolean handleKey(int key, int action);

	public abstract int getHeight();

	public abstract void paint(Graphics canvas);
}

/*
 * Callback that a widget's owner implements to receive key actions and commands from that widget.
 */
package unnamed;

import javax.microedition.lcdui.Command;

public interface ActionListener {
	void onCommand(Widget sender, int gameAction, Command cmd);
}

package unnamed;

import javax.microedition.lcdui.Command;

public interface ActionListener {
	void onCommand(Widget sender, int state, Command cmd);
}

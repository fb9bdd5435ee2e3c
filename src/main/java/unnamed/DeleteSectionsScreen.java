/*
 * Lists categories as radio buttons under a hint label so some can be marked; getMarkedSections
 * returns the data of the checked ones. setSections must run before getMarkedSections, since only
 * it creates the button array.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;

/**
 * The screen that contains controls for specifying
 * the sections that should be deleted
 */
public final class DeleteSectionsScreen extends Widget {
	private RadioButton[] sections;
	private TextPanel hintLabel = new TextPanel();
	private Command deleteCommand = new Command("\u0423\u0434\u0430\u043B\u0438\u0442\u044C", Command.EXIT, 1);

	public DeleteSectionsScreen() {
		setColor(5, 0xdddddd);
		setGap(0, 0);
		autoSize = true;

		((Widget) hintLabel).autoSize = true;
		hintLabel.selectable = false;
		hintLabel.setText("\u0412\u044B\u0431\u0435\u0440\u0438\u0442\u0435 " +
						  "\u0440\u0430\u0437\u0434\u0435\u043B\u044B \u0434" +
						  "\u043B\u044F \u0443\u0434\u0430\u043B\u0435\u043D" +
						  "\u0438\u044F");
	}
	
	/**
	 * Keeps the order of the buttons; the result is empty when none is checked.
	 */
	public final Vector getMarkedSections() {
		Vector markedSections = new Vector();
		for (int i = 0; i < sections.length; i++) {
			if (sections[i].checked) {
				markedSections.addElement(sections[i].data);
			}
		}
		return markedSections;
	}
	
	public final boolean handleCommand(int type, int index, Command cmd) {
		// The delete command toggles the focused button rather than deleting anything directly.
		if (cmd == deleteCommand) {
			if (focused instanceof RadioButton) {
				RadioButton button = (RadioButton)focused;
				button.setChecked(!button.checked);
			}
		}
		
		// Runs for every command, so the soft command appears only while a radio button has focus.
		setCommands(null, focused instanceof RadioButton ? deleteCommand : null);
		return super.handleCommand(type, index, cmd);
	}
	
	public final void setSections(Category[] options) {
		removeAll();
		addChild(hintLabel);

		// With three or more options the count is zero or negative and no placeholders are added;
		// one option gives two.
		sections = new RadioButton[options.length];
		/* Fill up to three rows with placeholders */
		int placeholderCount = 3 - options.length;
		for (int i = 0; i < options.length; i++) {
			sections[i] = ComponentFactory.createRadioButton((Object) options[i], (RadioGroup) null);
			addChild(sections[i]);
		}
		for (int i = 0; i < placeholderCount; i++) {
			MenuItem placeholder = new MenuItem(
				"\u041D\u0435\u0442 \u0441\u043E\u0434" +
				"\u0435\u0440\u0436\u0430\u043D\u0438\u044F",
				8);
			placeholder.setColor(0, 0xff6600);
			placeholder.setColor(1, 0xffffff);
			placeholder.setColor(3, 0x0c0a9e);
			placeholder.selectable = false;
			addChild(placeholder);
		}
		// The parent lays out again because the child count has changed.
		parent.relayout();
	}
}

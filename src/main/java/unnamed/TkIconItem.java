package unnamed;

/**
 * A menu item that shows the /tk.png icon
 */
public final class TkIconItem extends IconToggle {
	public TkIconItem(Object data, int label, int id) {
		super(Resources.getImage("/tk.png"), data, label, id);
	}

	public TkIconItem(Object data) {
		super(Resources.getImage("/tk.png"), data);
		alignment = 8;
		textAnchor = 8;
	}
}

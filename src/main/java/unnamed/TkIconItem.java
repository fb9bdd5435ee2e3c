package unnamed;

/**
 * A check box that shows the /tk.png icon
 */
public final class TkIconItem extends IconToggle {
	public TkIconItem(Object data, int label, int id) {
		super(ImageCache.getImage("/tk.png"), data, label, id);
	}

	public TkIconItem(Object data) {
		super(ImageCache.getImage("/tk.png"), data);
		alignment = 8;
		textAnchor = 8;
	}
}

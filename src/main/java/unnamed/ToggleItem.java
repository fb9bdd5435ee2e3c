package unnamed;

/**
 * A SplitItem that shows a part of it contents depending on the 
 * situation of a checkbox. When unchecked, only the top part of the
 * widget is shown, and both parts when checked.
 */
public class ToggleItem extends SplitItem {
	public final void setChecked(boolean value) {
		if (value != checked) {
			onSelect();
		}
	}

	public final void relayout() {
		if ((second != null) && (first != null)) {
			int h = first.prefHeight;
			if (!checked) {
				setPreferredSize(prefWidth, h);
			} else {
				setPreferredSize(prefWidth, h + second.prefHeight);
			}
		}
		super.relayout();
	}
	
	public void onSelect() {
		checked = !checked;
		relayout();
		repaintParent();
	}
}

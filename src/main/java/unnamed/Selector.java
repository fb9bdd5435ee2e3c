/*
 * Tracks one selected ListItem. select marks only the first item it gets as selected, and only on
 * a non-exclusive selector; switchTo clears the previous item before marking the new one.
 */
package unnamed;

public final class Selector {
    private ListItem selected;
    private boolean firstSelection;
    private boolean exclusive;

    public Selector(final boolean exclusive) {
        this.selected = null;
        this.firstSelection = true;
        this.exclusive = exclusive;
    }

    public final void select(final ListItem listItem) {
        listItem.setSelected(this, this.firstSelection && !this.exclusive);
        if (this.firstSelection && !this.exclusive) {
            this.selected = listItem;
            this.firstSelection = false;
        }
    }

    public final void switchTo(final ListItem selected) {
        if (this.selected != null) {
            this.selected.setSelected(this, false);
        }
        this.selected = selected;
        this.selected.setSelected(this, true);
    }
}

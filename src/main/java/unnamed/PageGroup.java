/*
 * Keeps one FormPage of a group open: the page that opens is set current, and the one that was
 * open before closes.
 */
package unnamed;

public final class PageGroup {
    private FormPage current;

    public final void setCurrent(FormPage page) {
        if (current != null && current != page) {
            current.setChecked(false);
        }
        current = page;
    }
}

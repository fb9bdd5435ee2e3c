/*
 * Callbacks for when a Setting is added, removed or changed.
 */
package unnamed;

public interface Listener {
    void onItemAdded(Setting item);
    void onItemRemoved(Setting item);
    void onItemChanged(Setting item);
}

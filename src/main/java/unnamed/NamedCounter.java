/*
 * Pairs a display name and a key with two counts: increment raises endCount, getRemaining returns
 * endCount minus startCount, and toString gives the name.
 */
package unnamed;

public final class NamedCounter {
    public final String name;
    public final String key;
    public int startCount;
    public int endCount;

    public NamedCounter(final String name, final String key) {
        this.name = name;
        this.key = key;
    }

    @Override
    public final String toString() {
        return this.name;
    }

    public final int getRemaining() {
        return this.endCount - this.startCount;
    }

    public final void increment() {
        ++this.endCount;
    }
}

/*
 * Holds the start index and character count of one wrapped line within its source string.
 */
package unnamed;

public final class LineSpan {
    public final int startIndex;
    public final int length;

    public LineSpan(int start, int length) {
        this.startIndex = start;
        this.length = length;
    }
}

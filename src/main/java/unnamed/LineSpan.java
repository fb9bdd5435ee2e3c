package unnamed;

public final class LineSpan {
    public final int startIndex;
    public final int endIndex;

    public LineSpan(int start, int end) {
        this.startIndex = start;
        this.endIndex = end;
    }
}

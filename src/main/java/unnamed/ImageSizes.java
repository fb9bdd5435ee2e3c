/*
 * Fixes both picture sizes at 4:3 using integer maths: the large one is 228 by 171, and the
 * thumbnail is 30% of that width, 68 by 51.
 */
package unnamed;

public final class ImageSizes {
    public static final int smallWidth;
    public static final int smallHeight;
    public static final int largeWidth;
    public static final int largeHeight;

    static {
        largeWidth = 228;
        largeHeight = largeWidth / 4 * 3;
        smallWidth = largeWidth * 30 / 100;
        smallHeight = smallWidth / 4 * 3;
    }
}

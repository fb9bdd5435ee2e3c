/*
 * Keeps loaded images in a static table keyed by resource path, so each path is decoded once until
 * it is evicted.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class ImageCache {
    private static Hashtable cache = new Hashtable();

    public static void evict(String path) {
        cache.remove(path);
    }

    public static Image getImage(String path) {
        Image value = (Image) cache.get(path);
        // A failed load is printed and not cached, so null is returned and the next call retries.
        if (value == null) {
            try {
                value = Image.createImage(path);
                cache.put(path, value);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return value;
    }
}

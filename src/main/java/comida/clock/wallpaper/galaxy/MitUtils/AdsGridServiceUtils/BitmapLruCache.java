/*
 * Memory cache for Volley's ImageLoader that measures entries in kilobytes, so the limit and each
 * bitmap's size use the same unit.
 */
package comida.clock.wallpaper.galaxy.MitUtils.AdsGridServiceUtils;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    public BitmapLruCache() {
        this(defaultCacheSize());
    }

    public BitmapLruCache(int sizeInKiloBytes) {
        super(sizeInKiloBytes);
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return sizeOfBitmap(key, value);
    }

    public static int defaultCacheSize() {
        // Example: a 256 MB heap gives 262144 KB, and one eighth of that is a 32768 KB cache
        // limit.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // Use 1/8th of the available memory for this memory cache.
        return maxMemory / 8;
    }

    protected int sizeOfBitmap(String key, Bitmap value) {
        // Row bytes times height is the pixel buffer size; integer division means a bitmap under 1
        // KB counts as 0.
        return value.getRowBytes() * value.getHeight() / 1024;
    }

    @Override
    public Bitmap getBitmap(String key) {
        return get(key);
    }

    @Override
    public void putBitmap(String key, Bitmap bitmap) {
        put(key, bitmap);
    }
}

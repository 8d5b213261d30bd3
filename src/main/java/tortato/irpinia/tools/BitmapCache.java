/*
 * Keeps bitmaps in memory under string keys and evicts the least recently used ones once their
 * total size in kilobytes passes maxSize; callers add entries through addBitmapToMemoryCache and
 * read them through getBitmapFromMemCache.
 */
package tortato.irpinia.tools;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.util.LruCache;

public class BitmapCache extends LruCache<String, Bitmap> {

    public BitmapCache(int maxSize) {
        super(maxSize);
    }

    @Override
    @SuppressLint("NewApi")
    protected int sizeOf(String key, Bitmap bitmap) {
        // The cache size will be measured in kilobytes rather than
        // number of items.
        int byteCount = 0;

        // getByteCount needs API 12, so older devices use rowBytes times height. For example, a
        // 100x100 ARGB_8888 bitmap is 40000 bytes, which integer division turns into 39 KB;
        // bitmaps under 1 KB count as 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
            byteCount = bitmap.getByteCount()/1024;
        else
            byteCount = bitmap.getRowBytes() * bitmap.getHeight()/1024;

        return byteCount;
    }

    void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        // A key that is already cached keeps its old bitmap, and the lookup also marks it recently
        // used.
        if (getBitmapFromMemCache(key) == null) {
            put(key, bitmap);
        }
    }

    Bitmap getBitmapFromMemCache(String key) {
        return get(key);
    }

}

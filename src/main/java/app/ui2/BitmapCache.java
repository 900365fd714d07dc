package app.ui2;

import android.graphics.Bitmap;
import android.util.LruCache;

/** LRU cache of bitmaps, sized by their byte count. */
public final class BitmapCache extends LruCache<String, Bitmap> {
/**
 * Counting bytes makes the limit cap pixel memory, not the number of bitmaps.
 */
@Override public int sizeOf(String key, Bitmap value){ return value.getByteCount(); }
public BitmapCache(int maxBytes){super(maxBytes);}
}

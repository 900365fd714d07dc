package app.ui2;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import app.ui.BackgroundTask;

import com.garudaplayer.pro.R;

import java.util.concurrent.ExecutorService;

/** Loads images into ImageViews on two background threads, with an in-memory cache. */
public final class ImageLoader {
    /**
     * At most two images load at the same time.
     */
    public final ExecutorService executor = java.util.concurrent.Executors.newFixedThreadPool(2);
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final BitmapCache cache;
    /**
     * Volatile, so a change made on another thread applies to the next load call.
     */
    public volatile boolean paused;

    public ImageLoader(){
        // 12 MiB of bitmap data
        this.cache = new BitmapCache(12582912);
    }

    public void load(ImageView view, String url) {
        // placeholder image until the bitmap is available
        view.setTag(url); view.setImageResource(R.drawable.image_placeholder);
        // The tag and placeholder are set even when nothing loads, so a reused view never keeps
        // its earlier image.
        if (url == null || url.isEmpty() || paused) return;
        Bitmap cached = cache.get(url);
        if (cached != null) { view.setImageBitmap(cached); return; }
        // Only a cache miss starts a background load.
        executor.execute(new BackgroundTask(this, url, view, 2));
    }
}

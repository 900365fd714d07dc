package player.internal;

import android.os.Handler;

import androidx.media3.common.VideoSize;
import androidx.media3.exoplayer.DecoderCounters;

import player.engine.PlayerOwner;

/**
 * Posts player events to the handler; with a null handler every event is dropped.
 */
public final class EventDispatcher {
    public final Handler handler;
    public final PlayerOwner playerOwner;

    public EventDispatcher(Handler h, PlayerOwner pm) {
        this.handler = h;
        this.playerOwner = pm;
    }

    public void disabled(DecoderCounters counters) {
        // Waits for any thread holding the counters' lock, so its writes are visible before posting.
        synchronized (counters) {
        }
        Handler handler = this.handler;
        if (handler != null) {
            TaskRunnable run = new TaskRunnable(this, counters, 0);
            handler.post(run);
        }
    }

    public void videoSizeChanged(VideoSize videoSize) {
        Handler handler = this.handler;
        if (handler != null) {
            TaskRunnable run = new TaskRunnable(this, videoSize, 13);
            handler.post(run);
        }
    }
}

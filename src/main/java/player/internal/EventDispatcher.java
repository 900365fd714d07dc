package player.internal;

import android.os.Handler;

import androidx.media3.common.VideoSize;

import player.engine.PlaybackInfo;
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

    public void postPlaybackInfo(PlaybackInfo info) {
        // Waits for any thread holding the lock on info, so its writes are visible before posting.
        synchronized (info) {
        }
        Handler handler = this.handler;
        if (handler != null) {
            TaskRunnable run = new TaskRunnable(this, info, 0);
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

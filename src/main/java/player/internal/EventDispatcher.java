/*
 * Turns decoder-disabled and video-size events into TaskRunnable tasks of kinds 0 and 13 and posts
 * them to a handler. When those tasks run on the handler's thread, they reach the playback
 * controller through the listener.
 */
package player.internal;

import android.os.Handler;

import androidx.media3.common.VideoSize;
import androidx.media3.exoplayer.DecoderCounters;

import player.engine.ComponentListener;

public final class EventDispatcher {
    public final Handler handler;
    public final ComponentListener listener;

    public EventDispatcher(Handler handler, ComponentListener listener) {
        this.handler = handler;
        this.listener = listener;
    }

    public void disabled(DecoderCounters counters) {
        // Waits for any thread holding the counters' lock, so its writes are visible before posting.
        synchronized (counters) {
        }
        // With a null handler the event is dropped without error.
        if (handler != null) {
            TaskRunnable run = new TaskRunnable(this, counters, 0);
            handler.post(run);
        }
    }

    public void videoSizeChanged(VideoSize videoSize) {
        if (handler != null) {
            TaskRunnable run = new TaskRunnable(this, videoSize, 13);
            handler.post(run);
        }
    }
}

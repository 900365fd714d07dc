package app.ui;

import player.engine.PlaybackInfo;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.common.util.ListenerSet;

/**
 * Passes {@code index} to a listener; {@code mode} selects which call is made.
 */
public final class ListenerEvent implements ListenerSet.Event {

    public final int mode;
    public final Object value;
    public final int index;

    public ListenerEvent(int index, int mode, Object value) {
        this.mode = mode;
        this.value = value;
        this.index = index;
    }

    @Override
    public void invoke(Object o) {
        // Mode 1 needs value to be a non-null PlaybackInfo. Any other mode needs a MediaItem, or
        // a ClassCastException is thrown.
        switch (mode) {
            case 1: {
                androidx.media3.common.Timeline timeline = ((PlaybackInfo) value).timeline;
                ((media.PlayerListener) o).onTimelineChanged(index);
                break;
            }
            default: {
                ((Player.Listener) o).onMediaItemTransition((MediaItem) value, index);
            }
        }
    }
}

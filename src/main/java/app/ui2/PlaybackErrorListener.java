/*
 * Handles the two buttons of the playback error dialog: kind 0 calls playItem on the failed
 * channel, and any other kind calls openItem. The activity is reached through the handler that
 * built the dialog.
 */
package app.ui2;

import android.content.DialogInterface;

public final class PlaybackErrorListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final PlaybackErrorHandler handler;
    public final Channel channel;

    public PlaybackErrorListener(PlaybackErrorHandler handler, Channel channel, int kind) {
        this.kind = kind;
        this.handler = handler;
        this.channel = channel;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        PlaybackErrorHandler playbackErrorHandler = this.handler;
        Channel channelInfo = this.channel;
        // Only 0 has its own case; 1 and any other value take the default branch.
        switch (this.kind) {
            case 0: {
                playbackErrorHandler.activity.playItem(channelInfo);
                return;
            }
            default: {
                playbackErrorHandler.activity.openItem(channelInfo);
                return;
            }
        }
    }
}

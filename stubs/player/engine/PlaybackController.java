package player.engine;

import android.view.Surface;

import androidx.media3.common.Player;
import androidx.media3.common.util.ListenerSet;

import java.util.List;

// Stand-in for a media library internal: the player.
public class PlaybackController { public boolean skipSilenceEnabled; public ListenerSet<Player.Listener> listeners; public reporting.DefaultAnalyticsCollector analyticsCollector; public androidx.media3.common.VideoSize videoSize;
public int pendingOperationAcks, pendingDiscontinuityReason, maskingWindowIndex; public boolean pendingDiscontinuity; public long maskingWindowPositionMs; public PlaybackInfo playbackInfo; public List mediaSourceHolderSnapshots; public androidx.media3.common.Timeline.Period period;
public void setVideoSurface(Surface surface){}
/**
 * These setters do nothing and getPlayWhenReady returns false here, unlike the media library's
 * player, which keeps and reports this state.
 */
public void updatePlayWhenReady(int playerCommand, int playWhenReadyChangeReason, boolean playWhenReady){} public boolean getPlayWhenReady(){return false;}
public void updatePlaybackInfo(PlaybackInfo playbackInfo, int timelineChangeReason, boolean positionDiscontinuity, int positionDiscontinuityReason, long discontinuityWindowStartPositionUs, int oldMaskingMediaItemIndex, boolean repeatCurrentMediaItem){} }

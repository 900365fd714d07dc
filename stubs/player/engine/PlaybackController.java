package player.engine;

import android.view.Surface;

import androidx.media3.common.Player;
import androidx.media3.common.util.ListenerSet;

import java.util.List;

// Stand-in for a media library internal: the player.
public class PlaybackController { public boolean skipSilenceEnabled; public ListenerSet<Player.Listener> listeners; public player.log.AnalyticsCollector analyticsCollector; public androidx.media3.common.VideoSize videoSize;
public int pendingCount, pendingPosition, pendingWindowIndex; public boolean hasPendingPosition; public long pendingWindowPositionUs; public PlaybackInfo playbackInfo; public List periods; public androidx.media3.common.Timeline.Period period;
public void setVideoSurface(Surface surface){}
public void applyPlayback(PlaybackInfo playbackInfo, int operationAcks, boolean positionDiscontinuity, int discontinuityReason, long discontinuityPositionUs, int mediaItemTransitionReason, boolean repeatCurrentMediaItem){} }

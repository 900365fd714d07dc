package player.engine;

import androidx.media3.common.Player;
import androidx.media3.common.VideoSize;
import androidx.media3.common.util.ListenerSet;

// Stand-in for a media library internal: a listener event.
public class VideoSizeEvent implements ListenerSet.Event<Player.Listener> { public VideoSizeEvent(VideoSize videoSize){} @Override public void invoke(Player.Listener listener){} }

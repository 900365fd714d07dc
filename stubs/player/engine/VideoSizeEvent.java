package player.engine;

import androidx.media3.common.VideoSize;

// Stand-in for a media library internal: a listener event.
public class VideoSizeEvent { public VideoSizeEvent(VideoSize videoSize){} }

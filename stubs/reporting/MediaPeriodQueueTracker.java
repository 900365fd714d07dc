package reporting;

import androidx.media3.common.Player;
import androidx.media3.common.Timeline;
import androidx.media3.exoplayer.source.MediaSource.MediaPeriodId;

import com.google.common.collect.ImmutableList;

// Stand-in for a media library internal: the period queue tracker.
public class MediaPeriodQueueTracker { public ImmutableList<MediaPeriodId> mediaPeriodQueue; public MediaPeriodId playingMediaPeriod, readingMediaPeriod, currentPlayerMediaPeriod; public Timeline.Period period;
public static MediaPeriodId findCurrentPlayerMediaPeriodInQueue(Player player, ImmutableList<MediaPeriodId> mediaPeriodQueue, MediaPeriodId playingMediaPeriod, Timeline.Period period){return null;}
public void updateMediaPeriodTimelines(Timeline preferredTimeline){} }

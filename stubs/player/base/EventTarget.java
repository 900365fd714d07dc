package player.base;

import androidx.media3.common.text.CueGroup;

// Stand-in for a media library internal: the cue output.
public interface EventTarget { void onCues(CueGroup cues); }

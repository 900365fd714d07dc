/*
 * Callback that receives track group infos, the track selection, video aspect ratio, a scrub mode
 * and a scale in a single call.
 */
package app.ui;

import androidx.media3.exoplayer.trackselection.TrackSelection;

import java.util.List;

public interface TrackListener {

    void update(List trackGroupInfos, TrackSelection trackSelections, float videoAspectRatio, int scrubMode, float scale);
}

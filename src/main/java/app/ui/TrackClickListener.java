package app.ui;

import android.view.View;
import android.widget.CheckedTextView;

import java.util.ArrayList;
import java.util.Objects;

import androidx.media3.common.TrackGroup;
import androidx.media3.common.TrackSelectionOverride;
import androidx.media3.common.Tracks;

import com.google.common.collect.ImmutableList;

/**
 * {@link View.OnClickListener} for clicks on items in the selection view.
 */
public final class TrackClickListener implements View.OnClickListener {

    public final TrackViewState trackView;

    public TrackClickListener(TrackViewState trackView) {
        this.trackView = trackView;
    }

    @Override
    public final void onClick(View view) {

        boolean adaptiveAllowed;
        int usesCheckBoxes;

        TrackViewState self = this.trackView;
        // The disable and default views both empty overrides; any other view is a track item.
        if (view == self.disableView) {
            self.isDisabled = true;
            self.overrides.clear();

        } else if (view == self.defaultView) {
            self.isDisabled = false;
            self.overrides.clear();

        } else {
            // Determine the override to modify
            self.isDisabled = false;
            Object viewTag = view.getTag();
            // A track item must carry a TrackRowTag tag; a null tag throws
            // NullPointerException.
            Objects.requireNonNull(viewTag);
            TrackRowTag tag = (TrackRowTag) viewTag;
            Tracks.Group trackGroup = tag.trackGroup;
            TrackGroup mediaTrackGroup = trackGroup.getMediaTrackGroup();
            TrackSelectionOverride existingOverride = (TrackSelectionOverride) self.overrides.get(mediaTrackGroup);
            int trackIndex = tag.trackIndex;
            if (existingOverride == null) {
                // When allowMultipleOverrides is false, entries for other groups are dropped before
                // this group is added.
                if (!self.allowMultipleOverrides && !self.overrides.isEmpty()) {
                    self.overrides.clear();
                }
                self.overrides.put(mediaTrackGroup, new TrackSelectionOverride(mediaTrackGroup, ImmutableList.of(trackIndex)));
            } else {
                // An existing override is being modified.
                ArrayList trackIndices =
                        new ArrayList(existingOverride.trackIndices);
                boolean wasChecked = ((CheckedTextView) view).isChecked();
                adaptiveAllowed = self.allowAdaptiveSelections && trackGroup.isAdaptiveSupported();
                usesCheckBoxes =
                        (adaptiveAllowed || (self.allowMultipleOverrides && self.trackGroups.size() > 1)) ? 1 : 0;
                // A checked item with usesCheckBoxes 0 leaves overrides unchanged.
                if (wasChecked && usesCheckBoxes != 0) {
                    // Removes by value; remove(int) would treat the index as a position.
                    trackIndices.remove(
                            Integer.valueOf(trackIndex));
                    // An emptied list drops the group's entry rather than storing an empty
                    // override.
                    if (trackIndices.isEmpty()) {
                        self.overrides.remove(mediaTrackGroup);
                    } else {
                        TrackSelectionOverride override = new TrackSelectionOverride(mediaTrackGroup, trackIndices);
                        self.overrides.put(mediaTrackGroup, override);
                    }
                } else if (!wasChecked) {
                    // With adaptiveAllowed the index is added; otherwise it replaces the list.
                    if (adaptiveAllowed) {
                        trackIndices.add(trackIndex);
                        TrackSelectionOverride override = new TrackSelectionOverride(mediaTrackGroup, trackIndices);
                        self.overrides.put(mediaTrackGroup, override);
                    } else {
                        TrackSelectionOverride override = new TrackSelectionOverride(mediaTrackGroup, ImmutableList.of(trackIndex));
                        self.overrides.put(mediaTrackGroup, override);
                    }
                }
            }
        }
        // Runs after every branch, including clicks that change nothing.
        self.updateViewStates();
    }
}

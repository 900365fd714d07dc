package app.ui;

import android.view.View;
import android.widget.CheckedTextView;

import java.util.ArrayList;

import media.Track;
import media.TrackOverride;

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

        boolean isCheckedInOverride;
        int rendererCount;

        TrackViewState self = this.trackView;
        // Views c and d both empty g; any other view is treated as a track item.
        if (view == self.c) {
            self.l = true;
            self.g.clear();

        } else if (view == self.d) {
            self.l = false;
            self.g.clear();

        } else {
            // Determine the override to modify
            self.l = false;
            Object viewTag = view.getTag();
            // A track item must carry a CategoryFilter tag; a null tag throws
            // NullPointerException.
            viewTag.getClass();
            CategoryFilter filter = (CategoryFilter) viewTag;
            Track track = filter.track;
            media.TrackGroupKey trackGroupKey = track.group;
            TrackOverride defaultOverride = (TrackOverride) self.g.get(trackGroupKey);
            int trackIndex = filter.trackIndex;
            if (defaultOverride == null) {
                // When i is false, entries for other groups are dropped before this group is
                // added.
                if (!self.i && !self.g.isEmpty()) {
                    self.g.clear();
                }
                self.g.put(trackGroupKey, new TrackOverride(trackGroupKey, collect.TrackGroupUtils.of(trackIndex)));
            } else {
                // An existing override is being modified.
                ArrayList trackIndices =
                        new ArrayList(defaultOverride.trackIndices);
                boolean wasChecked = ((CheckedTextView) view).isChecked();
                isCheckedInOverride = self.h && track.adaptiveSupported;
                rendererCount =
                        (isCheckedInOverride || (self.i && self.f.size() > 1)) ? 1 : 0;
                // A checked item with rendererCount 0 leaves g unchanged.
                if (wasChecked && rendererCount != 0) {
                    // Removes by value; remove(int) would treat the index as a position.
                    trackIndices.remove(
                            Integer.valueOf(trackIndex));
                    // An emptied list drops the group's entry rather than storing an empty
                    // override.
                    if (trackIndices.isEmpty()) {
                        self.g.remove(trackGroupKey);
                    } else {
                        TrackOverride override = new TrackOverride(trackGroupKey, trackIndices);
                        self.g.put(trackGroupKey, override);
                    }
                } else if (!wasChecked) {
                    // With isCheckedInOverride the index is added; otherwise it replaces the list.
                    if (isCheckedInOverride) {
                        trackIndices.add(trackIndex);
                        TrackOverride override = new TrackOverride(trackGroupKey, trackIndices);
                        self.g.put(trackGroupKey, override);
                    } else {
                        TrackOverride override = new TrackOverride(trackGroupKey, collect.TrackGroupUtils.of(trackIndex));
                        self.g.put(trackGroupKey, override);
                    }
                }
            }
        }
        // Runs after every branch, including clicks that change nothing.
        self.b();
    }
}

package app.ui;

import android.widget.CheckedTextView;

import java.util.List;
import java.util.Map;

// Stand-in for a media library internal: the track selection view's private selection state.
public class TrackViewState { public CheckedTextView disableView, defaultView; public boolean allowAdaptiveSelections, allowMultipleOverrides, isDisabled; public List trackGroups; public Map overrides; public void updateViewStates(){} }

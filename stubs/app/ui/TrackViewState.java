package app.ui;

import android.view.View;

import java.util.List;
import java.util.Map;

// Stand-in for a media library internal: the track view's selection state.
public class TrackViewState { public View c, d; public boolean h, i, l; public List f; public Map g; public void b(){} }

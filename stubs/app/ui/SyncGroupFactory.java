package app.ui;

import android.window.SurfaceSyncGroup;

// Stand-in for a media library internal: the surface sync group factory.
public class SyncGroupFactory { public static SurfaceSyncGroup create(){return null;} }

package util;

import app.ui2.StatusCallback;

/** Discards playlist load progress; a Playlist holds one while no load is running. */
public final class NoOpProgress implements StatusCallback { public final int kind;
public NoOpProgress(int kind){this.kind=kind;}
@Override public void onResult(int total, String value){} }

package player.internal;

import app.ui2.Playlist;
import app.ui2.StatusCallback;

/** Kind 1 hands a fallback playlist's load progress on to its parent playlist's callback. */
public final class PeriodCallback implements StatusCallback { public final int kind; public final Object target;
public PeriodCallback(int kind, Object target){this.kind=kind; this.target=target;}
/** The library's analytics event (TaskRunnable kind 14, which nothing in the app runs). */
public PeriodCallback(Object eventTime, Object info, int kind){this(kind,info);}
// The parent's callback is read on each call, since a load swaps it in and out.
@Override public void onResult(int total, String value){ ((Playlist) target).progress.onResult(total,"M3U fallback "+value); } }

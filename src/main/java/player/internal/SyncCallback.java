package player.internal;

import android.app.Dialog;

/** Kind 5 closes a progress dialog if it is still showing. */
public final class SyncCallback implements Runnable { public final int kind; public final Object target;
public SyncCallback(int kind, Object target){this.kind=kind; this.target=target;}
@Override public void run(){ Dialog dialog=(Dialog) target; if(dialog.isShowing()) dialog.dismiss(); } }

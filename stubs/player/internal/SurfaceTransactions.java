package player.internal;

import android.view.SurfaceControl;

// Stand-in for a media library internal: the surface transaction factory.
public class SurfaceTransactions { public static SurfaceControl.Transaction newTransaction(){return null;} }

package player.internal;

import android.view.AttachedSurfaceControl;
import android.view.SurfaceControl;

// Stand-in for a media library internal: the surface transaction helper.
public class SurfaceSync { public static void applyTransaction(AttachedSurfaceControl root, SurfaceControl.Transaction transaction){} }

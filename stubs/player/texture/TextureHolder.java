package player.texture;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import java.util.concurrent.CopyOnWriteArrayList;

// Stand-in for a media library internal: the video surface holder.
public class TextureHolder { public SurfaceTexture texture; public Surface surface; public CopyOnWriteArrayList videoSurfaceListeners; }

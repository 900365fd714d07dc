package playlist;

import android.net.Uri;

// Stand-in for a media library internal: a media playlist's loader.
public class MediaLoader { public boolean pending; public void load(Uri uri){} public void setEnabled(boolean enabled){} }

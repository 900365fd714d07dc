package playlist;

import android.net.Uri;

// Stand-in for a media library internal: a variant.
public class MediaSource { public Uri uri; }

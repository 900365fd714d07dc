package playlist;

import android.net.Uri;

// Stand-in for a media library internal: a rendition.
public class LinkSource { public Uri uri; }

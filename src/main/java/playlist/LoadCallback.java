package playlist;

import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy.LoadErrorInfo;

import android.net.Uri;

/**
 * onPlaylistError answers with a boolean; onPlaylistChanged takes no arguments.
 */
public interface LoadCallback {

  boolean onPlaylistError(Uri uri, LoadErrorInfo loadErrorInfo, boolean forceRetry);

  void onPlaylistChanged();
}

package playlist;

import loading.LoadInfo;

import android.net.Uri;

/**
 * onUriResolved answers with a boolean; onFinished takes no arguments.
 */
public interface LoadCallback {

  boolean onUriResolved(Uri uri, LoadInfo uriValidator, boolean fullValidation);

  void onFinished();
}

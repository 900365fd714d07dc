/*
 * Handles two button actions chosen by kind. Kind 0 validates the guide URL typed into target,
 * stores it in the active playlist's config, saves the playlist and closes the owner dialog. Other
 * kinds show or hide the target panel and relabel the owner button.
 */
package app.ui2;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;

import com.garudaplayer.pro.MainActivity;

import java.net.URI;

public final class EpgSaveClickListener implements View.OnClickListener {
  public final MainActivity activity;
  public final View target;
  public final KeyEvent.Callback owner;
  public final int kind;

  public EpgSaveClickListener(MainActivity activity, View target, KeyEvent.Callback owner, int kind) {
    this.kind = kind;
    this.activity = activity;
    this.target = target;
    this.owner = owner;
  }

  @Override
  public final void onClick(View view) {
    switch (kind) {
      case 0:
        final EditText input = (EditText) target;
        final AlertDialog dialog = (AlertDialog) owner;
        try {
          String url = input.getText().toString().trim();
          // An empty entry skips validation and is saved as an empty epg_url. A non-empty entry
          // needs an http or https scheme and a host.
          if (!url.isEmpty()) {
            URI uri = URI.create(url);
            if (!("https".equals(uri.getScheme()) || "http".equals(uri.getScheme()))
                || uri.getHost() == null) {
              throw new Exception();
            }
          }
          // The config is changed in memory before savePlaylist runs. An exception from either
          // step gets the same translated URL message.
          activity.activePlaylist.config.put("epg_url", url);
          activity.savePlaylist(activity.activePlaylist.config);
          dialog.dismiss();
          activity.toast("Guide source saved.");
        } catch (Exception e) {
          input.setError(
              ApiClient.translate(
                  activity.language,
                  "Enter a valid HTTP or HTTPS guide URL."));
        }
        break;
      default:
        ScrollView panel = (ScrollView) target;
        boolean visible = panel.getVisibility() == View.VISIBLE;
        panel.setVisibility(visible ? View.GONE : View.VISIBLE);
        // The label names the next action, so hiding a visible panel sets "Show menu".
        String label = visible ? "Show menu" : "Hide menu";
        Button button = (Button) owner;
        button.setText(
            ApiClient.translate(
                activity.language, label));
        button.requestFocus();
        break;
    }
  }
}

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
        final EditText input2 = (EditText) target;
        final AlertDialog dialog2 = (AlertDialog) owner;
        int color = MainActivity.backgroundColor;
        MainActivity activity2 = this.activity;
        try {
          String urlString2 = input2.getText().toString().trim();
          // An empty address is allowed and saves an empty string. Otherwise it must be http or
          // https with a host.
          if (!urlString2.isEmpty()) {
            URI uri2 = URI.create(urlString2);
            if (!("https".equals(uri2.getScheme()) || "http".equals(uri2.getScheme()))
                || uri2.getHost() == null) {
              throw new Exception();
            }
          }
          activity2.activePlaylist.config.put("epg_url", urlString2);
          activity2.savePlaylist(activity2.activePlaylist.config);
          dialog2.dismiss();
          activity2.toast("Guide source saved.");
        } catch (Exception e2) {
          input2.setError(
              ApiClient.translate(
                  activity2.language,
                  "Enter a valid HTTP or HTTPS guide URL."));
        }
        break;
      default:
        int color2 = MainActivity.backgroundColor;
        ScrollView panel = (ScrollView) target;
        // The label names the next action: a visible panel gets hidden and the button then reads
        // "Show menu".
        boolean visible = panel.getVisibility() == View.VISIBLE;
        panel.setVisibility(visible ? View.GONE : View.VISIBLE);
        String label = visible ? "Show menu" : "Hide menu";
        Button button = (Button) owner;
        button.setText(
            ApiClient.translate(
                activity.language, label));
        // Focus goes back to the button, which stays visible when the panel is hidden.
        button.requestFocus();
        break;
    }
  }
}

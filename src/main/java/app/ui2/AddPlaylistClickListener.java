/*
 * Validates the add-playlist dialog and, when every check passes, closes it and gives the activity
 * a new playlist built from a JSON config to load. The isM3u flag chooses the config. An M3U
 * config holds a playlist URL and an optional guide URL. An Xtream config holds a server address
 * with a username and password. Any failed check throws, and the catch shows the message as an
 * error on the URL field while the dialog stays open.
 */
package app.ui2;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.garudaplayer.pro.MainActivity;

import java.net.URI;
import java.util.UUID;

import org.json.JSONObject;

public final class AddPlaylistClickListener implements View.OnClickListener {
  public final EditText urlField;
  public final EditText nameField;
  public final EditText guideField;
  public final EditText userField;
  public final EditText passField;
  public final boolean isM3u;
  public final MainActivity activity;
  public final AlertDialog dialog;

  public AddPlaylistClickListener(
      AlertDialog dialog,
      EditText urlField,
      EditText nameField,
      EditText guideField,
      EditText userField,
      EditText passField,
      MainActivity activity,
      boolean isM3u) {
    this.activity = activity;
    this.urlField = urlField;
    this.isM3u = isM3u;
    this.nameField = nameField;
    this.guideField = guideField;
    this.userField = userField;
    this.passField = passField;
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View view) {
    try {
      String address = urlField.getText().toString().trim();
      // URI.create throws IllegalArgumentException on malformed text, and its message is shown
      // too. A parsed address still needs an http or https scheme and a host, so a bare word
      // fails.
      URI uri = URI.create(address);
      if (!("https".equals(uri.getScheme()) || "http".equals(uri.getScheme()))
          || uri.getHost() == null) {
        throw new Exception("Use a complete HTTP or HTTPS address");
      }
      // Each attempt gets a fresh random playlist_id. A blank name falls back to the next count,
      // so with two playlists saved it becomes "Playlist 3".
      JSONObject config =
          new JSONObject()
              .put("type", this.isM3u ? "m3u" : "xtream")
              .put("playlist_id", UUID.randomUUID().toString())
              .put(
                  "playlist_name",
                  nameField.getText().toString().trim().isEmpty()
                      ? "Playlist " + (activity.playlists.size() + 1)
                      : nameField.getText().toString().trim());
      if (this.isM3u) {
        config.put("url", address);
        String epg = guideField.getText().toString().trim();
        if (!epg.isEmpty()) {
          URI guideUri = URI.create(epg);
          if (!("https".equals(guideUri.getScheme()) || "http".equals(guideUri.getScheme()))
              || guideUri.getHost() == null) {
            throw new Exception("Use a complete HTTP or HTTPS guide address");
          }
          config.put("epg_url", epg);
        }
      } else {
        // Credentials are only checked for emptiness and are stored untrimmed, unlike the address
        // and the name.
        if (userField.getText().toString().isEmpty()
            || passField.getText().toString().isEmpty()) {
          throw new Exception("Enter username and password");
        }
        config.put("server", address)
            .put("username", userField.getText().toString())
            .put("password", passField.getText().toString());
      }
      // Dismissal happens only after every check passes, so any error, including a guide or
      // credential error, leaves the dialog open.
      dialog.dismiss();
      activity.showLoadingPlaylist(new Playlist(config), true);
    } catch (Exception e) {
      urlField.setError(e.getMessage());
    }
  }
}

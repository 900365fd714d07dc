/*
 * Handles a button in the update dialog for a downloaded update file. Action 0 passes the file to
 * the host's install routine. Any other action first opens the system screen that lets this
 * package install apps, then shows an "Update downloaded" prompt whose Install button is a new
 * listener with action 0.
 */
package app.ui2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import player.internal.FileHandler;
import player.internal.TaskRunnable;

public final class UpdateInstallListener implements android.content.DialogInterface.OnClickListener {
    public final int action;
    public final FileHandler host;
    public final java.io.File apkFile;

    public UpdateInstallListener(FileHandler host, java.io.File apkFile, int action) {
        this.action = action;
        this.host = host;
        this.apkFile = apkFile;
    }
    @Override
    public final void onClick(android.content.DialogInterface dialog, int which) {
        switch (action) {
            case 0:
                host.install(apkFile);
                break;
            default:
                // host.host must be an Activity, or this cast throws.
                Activity owner = (Activity) host.host;
                try {
                    owner.startActivity(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                            Uri.parse("package:" + owner.getPackageName())));
                } catch (Exception e) {
                    host.post(new TaskRunnable(host, "Enable installation from Garuda Player in your device settings.", 6));
                }
                // The prompt appears even when the settings screen could not be opened, so the
                // user can still choose Install or Later.
                new AlertDialog.Builder(owner).setTitle("Update downloaded")
                        .setPositiveButton("Install", new UpdateInstallListener(host, apkFile, 0))
                        .setNegativeButton("Later", null).show();
                break;
        }
    }

}

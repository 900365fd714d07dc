package app.ui2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import org.json.JSONObject;

import player.internal.FileHandler;
import player.internal.TaskRunnable;

import java.net.URL;

/**
 * Runs on the UI thread once the update description is read: closes the checking dialog, then says
 * the app is up to date or offers the newer version, whose download it starts when chosen.
 */
public final class UpdateTask implements Runnable, DialogInterface.OnClickListener {
    public final FileHandler owner;
    public final AlertDialog dialog;
    public final int versionCode;
    public final JSONObject item;
    public final URL url;
    public final String checksum;

    public UpdateTask(FileHandler owner, AlertDialog dialog, int versionCode, JSONObject item, URL url, String checksum) {
        this.owner = owner;
        this.dialog = dialog;
        this.versionCode = versionCode;
        this.item = item;
        this.url = url;
        this.checksum = checksum;
    }

    @Override
    public void run() {
        dialog.dismiss();
        Activity activity = (Activity) owner.host;
        int installed;
        try {
            installed = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            installed = 0;
        }
        if (versionCode <= installed) {
            new TaskRunnable(owner, "You already have the latest version.", 6).run();
            return;
        }
        new AlertDialog.Builder(activity).setTitle("Update available")
                .setMessage("Version " + item.optString("versionName", String.valueOf(versionCode)) + " is ready to download.")
                .setPositiveButton("Download", this).setNegativeButton("Later", null).show();
    }

    /** Download: a progress dialog that only the download task closes, and the download on its own thread. */
    @Override
    public void onClick(DialogInterface choice, int which) {
        AlertDialog progress = new AlertDialog.Builder((Activity) owner.host).setTitle("Downloading update")
                .setMessage("Downloading\u2026").setCancelable(false).show();
        new Thread(new ApkDownloadTask(owner, url, progress, checksum, versionCode), "update-download").start();
    }
}

/*
 * Streams the file at url into cache/updates/player.apk while hashing it, then checks the hash and
 * the archive's package name and version code, and only after all three pass posts BackgroundTask
 * kind 1 with the file. Views are never touched directly: progress goes to dialog as UiUpdateTask
 * kind 0 and failures as SyncCallback and TaskRunnable, all through owner.post. The file name is
 * fixed and FileOutputStream truncates, so each run replaces the previous download.
 */
package app.ui2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;

import app.ui.BackgroundTask;

import player.internal.FileHandler;
import player.internal.SyncCallback;
import player.internal.TaskRunnable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Locale;

/**
 * Downloads the update APK into the cache, verifies its SHA-256 checksum and
 * that it is this app's package with the expected version code, then posts the
 * install step to the UI thread.  On any failure the file is deleted and an
 * error is shown.
 */
public final class ApkDownloadTask implements Runnable {
    public final FileHandler owner;
    public final URL url;
    public final AlertDialog dialog;
    public final String checksum;
    public final int versionCode;

    public ApkDownloadTask(FileHandler owner, URL url, AlertDialog dialog, String checksum, int versionCode) {
        this.owner = owner;
        this.url = url;
        this.dialog = dialog;
        this.checksum = checksum;
        this.versionCode = versionCode;
    }

    @Override
    public void run() {
        // owner.host is used as both the cache location and the package manager source.
        Context context = (Activity) owner.host;
        File target = null;
        try {
            File directory = new File(context.getCacheDir(), "updates");
            // mkdirs can fail when the directory is missing, and that failure goes to the same
            // catch as a download error.
            if (!directory.exists() && !directory.mkdirs()) throw new IOException("Storage unavailable");
            target = new File(directory, "player.apk");
            HttpURLConnection connection = FileHandler.openConnection(url);
            // This is -1 when the server sends no length, and then every percent below becomes -1.
            long total = connection.getContentLengthLong();
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            long loaded = 0;
            // Starting at -1 means the first chunk always posts, which also covers the
            // unknown-length case.
            int lastPercent = -1;
            try (InputStream input = connection.getInputStream();
                 FileOutputStream output = new FileOutputStream(target)) {
                byte[] data = new byte[65536];
                int read;
                while ((read = input.read(data)) != -1) {
                    loaded += read;
                    // The check runs before the chunk is written, so the file stays at or under
                    // 104,857,600 bytes.
                    if (loaded > 100L * 1024 * 1024) throw new IOException("Update too large");
                    output.write(data, 0, read);
                    digest.update(data, 0, read);
                    // With total 50,000,000 and loaded 65,536, this is 6,553,600 / 50,000,000 = 0,
                    // so posting only on change keeps the download to about 101 posts.
                    int percent = total > 0 ? (int) (loaded * 100 / total) : -1;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        int shown = percent;
                        owner.post(new UiUpdateTask(shown, 0, dialog));
                    }
                }
                // This forces the bytes to disk before the package manager reads the file below.
                output.getFD().sync();
            } finally {
                connection.disconnect();
            }
            StringBuilder hex = new StringBuilder();
            // Each of the 32 digest bytes becomes two lowercase hex digits, giving 64 characters,
            // and the comparison ignores case.
            for (byte value : digest.digest()) hex.append(String.format(Locale.ROOT, "%02x", value & 0xff));
            if (!hex.toString().equalsIgnoreCase(checksum)) throw new IOException("Checksum mismatch");
            PackageInfo info = context.getPackageManager().getPackageArchiveInfo(target.getAbsolutePath(), 0);
            // The version code must match exactly, so an older or a newer build is rejected.
            if (info == null || !info.packageName.equals(context.getPackageName()) || info.versionCode != versionCode)
                throw new IOException("Wrong package");
            owner.post(new BackgroundTask(owner, dialog, target, 1));
        } catch (Exception error) {
            // The partial or rejected file is removed so it cannot be installed later.
            if (target != null) target.delete();
            owner.post(new SyncCallback(5, dialog));
            owner.post(new TaskRunnable(owner,
                "Could not download or verify the update. Your existing app and saved data are unchanged. Please try again.",
                6));
        }
    }
}

/*
 * Tests pairing, updates and activation against a ServiceStub that the app reaches through the
 * services.url system property. startWith must run first: it starts the stub with an optional APK
 * and version code, sets the property and only then starts the app, so the app uses the stub's
 * address. The After method clears the property and stops the stub, so no test sees another's
 * service. The helpers act as the website (send), ask the service what it still holds for this
 * device (pending) and build real APKs with aapt for the update tests.
 */
package com.garudaplayer.pro;

import static com.garudaplayer.pro.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;

import app.ui2.ApiClient;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import services.ServiceStub;

/** The app's own services (pairing, updates, activation), reached through services.url on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers="w960dp-h540dp-land")
public class ServicesTest {
    ServiceStub stub;

    void startWith(Path apk, int versionCode) throws Exception {
        // Port 0 is passed and the port actually used is read back from stub.port.
        stub=new ServiceStub(0,apk,versionCode);
        System.setProperty("services.url","http://127.0.0.1:"+stub.port);
        start();
    }

    @After
    public void stopServices() {
        System.clearProperty("services.url");
        if(stub!=null) stub.stop();
    }

    /** The code the pairing dialog shows once it has one. */
    static String code() {
        // The pairing label reads as the code, two spaces, a dot, two spaces and a countdown, for
        // example "AB12  ·  10:00", so the text up to the first space is the code.
        until("a pairing code shows",() -> shows("  ·  "));
        String label=find("  ·  ").getText().toString();
        return label.substring(0,label.indexOf(' '));
    }

    /** What the website does: sends a playlist source for a code. */
    void send(String code, String source) throws Exception {
        ApiClient.postJson("http://127.0.0.1:"+stub.port+"/send-playlist",new JSONObject().put("code",code).put("source",new JSONObject(source)));
    }

    /**
     * Counts the items the service still holds for this device, so 0 means a sent playlist was
     * collected and 1 means it was left.
     */
    int pending() throws Exception { return ApiClient.postDevice(activity.activation,"pending",null).getJSONArray("items").length(); }

    @Test
    public void aPlaylistSentFromTheWebsiteIsReceived() throws Exception {
        startWith(null,0);
        click("Add playlist");
        choose("From website");
        String first=code();
        // The countdown starts at 10:00 or has just begun to fall.
        assertTrue(screenText(),find(first).getText().toString().matches(first+"  ·  (10:00|09:5\\d)"));
        send(first,"{\"type\":\"m3u\",\"playlist_name\":\"Sent\",\"url\":\"http://127.0.0.1:1/list.m3u\"}");
        // Lets the app's checks run before waiting for the result; by then the countdown has
        // fallen into the 09:3x or 09:4x range checked below.
        run(15000);
        until("the playlist is received",() -> activity.playlists.size()==1 && !activity.hasPendingReload);
        assertEquals("Sent",activity.playlists.get(0).optString("playlist_name"));
        assertEquals(0,pending());
        assertTrue(screenText(),find(first).getText().toString().matches(first+"  ·  09:[34]\\d"));
        click("New code");
        String second=code();
        assertNotEquals(first,second);
        click("Unlink all browsers");
        click("Continue");
        until("the browsers are unlinked",() -> !activity.prefs.getBoolean("remote_playlists",true) && !shows(second));
        // After unlinking, the old code is refused and the website call throws, while the playlist
        // already received stays in the list.
        assertThrows(IOException.class,() -> send(second,"{\"type\":\"m3u\",\"playlist_name\":\"Late\",\"url\":\"http://127.0.0.1:1/a.m3u\"}"));
        click("Playlists");
        assertTrue(screenText(),shows("Sent"));
    }

    @Test
    public void aMalformedPlaylistIsNotSaved() throws Exception {
        startWith(null,0);
        click("Add playlist");
        choose("From website");
        // A file address is not an accepted playlist source, so nothing is saved and the item
        // stays pending on the service.
        send(code(),"{\"type\":\"m3u\",\"playlist_name\":\"Bad\",\"url\":\"file:///etc/passwd\"}");
        run(16000);
        until("the check ends",() -> !activity.hasPendingReload);
        assertTrue(activity.playlists.isEmpty());
        assertEquals(1,pending());
    }

    /** An APK of this app's package with the given version code, made with aapt. */
    static Path apk(int versionCode) throws Exception {
        Path dir=Files.createTempDirectory("update"), manifest=dir.resolve("AndroidManifest.xml"), apk=dir.resolve("update.apk");
        Files.writeString(manifest,"<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"com.garudaplayer.pro\" android:versionCode=\""+versionCode+"\"/>");
        // Needs aapt on the PATH and the framework resources at that path; a nonzero exit fails
        // the test.
        assertEquals(0,new ProcessBuilder("aapt","package","-f","-M",manifest.toString(),"-I","/usr/share/android-framework-res/framework-res.apk","-F",apk.toString())
                .inheritIO().start().waitFor());
        return apk;
    }

    void download() {
        click("Check for updates");
        until("an update is offered",() -> shows("Update available"));
        click("Download");
    }

    @Test
    public void aNewerVersionIsDownloadedVerifiedAndOffered() throws Exception {
        // The service offers version 2; with version 1 the next test gets the up-to-date message
        // instead.
        startWith(apk(2),2);
        download();
        until("the app asks to allow updates",() -> shows("Allow updates"));
        click("Open settings");
        // The app first sends the user to allow installs from unknown sources, then starts the
        // install with the APK mime type.
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,shadowOf(activity).getNextStartedActivity().getAction());
        click("Install");
        assertEquals("application/vnd.android.package-archive",shadowOf(activity).getNextStartedActivity().getType());
    }

    @Test
    public void anUpdateThatFailsItsChecksumIsRefused() throws Exception {
        Path apk=apk(2);
        startWith(apk,2);
        // The file is changed only after the service has been set up with it, so the download no
        // longer matches the checksum offered and no Install button appears.
        Files.write(apk,new byte[]{0},StandardOpenOption.APPEND);
        download();
        until("the app says it could not verify the update",() -> shows("Could not download or verify the update."));
        assertFalse(shows("Install"));
    }

    @Test
    public void withNoNewerVersionTheAppIsUpToDate() throws Exception {
        startWith(apk(1),1);
        click("Check for updates");
        until("the app says it is up to date",() -> shows("You already have the latest version."));
    }

    @Test
    public void activationStaysRefusedAndTheTrialRuns() throws Exception {
        startWith(null,0);
        click("Device activation");
        until("the first check ends",() -> !activity.activationChecking);
        click("Check activation again");
        until("the check ends",() -> !activity.activationChecking);
        assertTrue(activity.activation.isAllowedNow());
        // A refused activation leaves the trial running, with seven days left.
        assertTrue(screenText(),shows("Free trial · 7 days remaining"));
    }
}

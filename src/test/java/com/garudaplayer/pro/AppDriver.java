package com.garudaplayer.pro;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.ui2.Playlist;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.Security;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import keystore.AndroidKeyStoreProvider;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Test helper: works the app as a person would, on a device that has an ANDROID_ID and a keystore. */
public final class AppDriver {
    public static MainActivity activity;
    /** Follows the activity when it is recreated (a language change). */
    public static ActivityController<MainActivity> controller;

    public static MainActivity start() {
        Security.addProvider(new AndroidKeyStoreProvider());
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),Settings.Secure.ANDROID_ID,"5f1c2a9e7b3d4c60");
        activity=(controller=Robolectric.buildActivity(MainActivity.class).setup()).get();
        run(300);
        return activity;
    }

    /** Lets background threads work and the main looper advance by about that much app time. */
    public static void run(long millis) {
        for(long t=0;t<millis;t+=100) {
            ShadowLooper.idleMainLooper(100,TimeUnit.MILLISECONDS);
            try { Thread.sleep(5); } catch(InterruptedException e) { throw new AssertionError(e); }
        }
        if(controller!=null && activity.isDestroyed()) activity=controller.get();
    }

    /** Runs the app until the condition holds, failing after 15 s of app time. */
    public static void until(String what, BooleanSupplier condition) {
        for(int i=0;i<150 && !condition.getAsBoolean();i++) { run(100); try { Thread.sleep(15); } catch(InterruptedException e) { throw new AssertionError(e); } }
        assertTrue(what,condition.getAsBoolean());
    }

    /** Every view on screen: the activity's, then those of the dialogs that show, newest last. */
    public static List<View> views() {
        List<View> out=new ArrayList<>();
        collect(activity.getWindow().getDecorView(),out);
        for(Dialog dialog:ShadowDialog.getShownDialogs()) if(dialog.isShowing()) collect(dialog.getWindow().getDecorView(),out);
        return out;
    }

    private static void collect(View view, List<View> out) {
        if(view.getVisibility()!=View.VISIBLE) return;
        out.add(view);
        if(view instanceof ViewGroup) for(int i=0;i<((ViewGroup) view).getChildCount();i++) collect(((ViewGroup) view).getChildAt(i),out);
    }

    /** The texts on screen, one per line. */
    public static String screenText() {
        StringBuilder out=new StringBuilder();
        for(View view:views()) if(view instanceof TextView && ((TextView) view).getText().length()>0) out.append(((TextView) view).getText()).append('\n');
        return out.toString();
    }

    public static boolean shows(String text) { return screenText().contains(text); }

    /** The newest view whose text contains the given text. */
    public static TextView find(String text) {
        TextView found=null;
        for(View view:views()) if(view instanceof TextView && ((TextView) view).getText().toString().contains(text)) found=(TextView) view;
        assertTrue("Not on screen: "+text+"\n"+screenText(),found!=null);
        return found;
    }

    public static void click(String text) { find(text).performClick(); run(200); }

    /** Clicks the list or grid row that shows the given text. */
    public static void pick(String text) {
        View row=find(text);
        while(!(row.getParent() instanceof AdapterView)) row=(View) row.getParent();
        AdapterView<?> list=(AdapterView<?>) row.getParent();
        int position=list.getPositionForView(row);
        list.performItemClick(row,position,list.getItemIdAtPosition(position));
        run(200);
    }

    /** Clicks the newest view described by the given text, as an icon button is. */
    public static void press(String description) {
        View found=null;
        for(View view:views()) if(description.equals(String.valueOf(view.getContentDescription()))) found=view;
        assertTrue("Not on screen: "+description,found!=null);
        found.performClick();
        run(200);
    }

    /** Types into the field whose hint contains the given text. */
    public static EditText type(String hint, String value) {
        EditText found=null;
        for(View view:views()) if(view instanceof EditText && String.valueOf(((EditText) view).getHint()).contains(hint)) found=(EditText) view;
        assertTrue("No field: "+hint,found!=null);
        found.setText(value);
        return found;
    }

    /** Picks the item of the newest list dialog whose label contains the given text. */
    public static void choose(String label) {
        ListView list=((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for(int i=0;i<list.getAdapter().getCount();i++) if(String.valueOf(list.getAdapter().getItem(i)).contains(label)) { shadowOf(list).performItemClick(i); run(200); return; }
        throw new AssertionError("No item: "+label);
    }

    /** Loads a playlist through the code the add dialog's Connect runs, and waits until it is open. */
    public static void addPlaylist(JSONObject config) throws Exception {
        activity.showLoadingPlaylist(new Playlist(config.put("playlist_id","test").put("playlist_name","Test")),true);
        until("the playlist loads",() -> !activity.playlistLoading && !activity.channels.isEmpty());
    }

    /** Serves the given bodies on 127.0.0.1, by path or by path and query; anything else answers 404. Returns the base address. */
    public static String serve(String... pathsAndBodies) throws Exception {
        HttpServer server=HttpServer.create(new InetSocketAddress("127.0.0.1",0),0);
        server.createContext("/",exchange -> {
            byte[] body=null;
            for(int i=0;i<pathsAndBodies.length;i+=2) if(pathsAndBodies[i].equals(exchange.getRequestURI().getPath()) || pathsAndBodies[i].equals(exchange.getRequestURI().toString())) body=pathsAndBodies[i+1].getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(body==null?404:200,body==null?-1:body.length);
            if(body!=null) exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:"+server.getAddress().getPort();
    }
}

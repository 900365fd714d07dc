/*
 * Routes clicks from several dialogs to actions on the main activity; kind picks which dialog this
 * instance serves and which is the tapped item or button index. Kind 0 serves the audio and
 * subtitle menu: it turns text tracks on or off through the track selector, records subtitles_off
 * in preferences, or opens a follow-up dialog for language, size or a track picker. Kind 1 stores
 * the chosen UI language, 2 shuts the app down, 3 opens the playlist chooser, and 4 builds either
 * a website pairing dialog or an M3U or Xtream Codes form. Kind 5, the form's Back button, and any
 * other kind reopen the add-source dialog.
 */
package app.ui2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.media3.common.C;
import androidx.media3.common.Tracks;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;

import com.garudaplayer.pro.MainActivity;
import com.garudaplayer.pro.R;

import app.ui.DialogClickHandler;
import app.ui.LayoutChangeListener;
import app.ui.PasswordToggleListener;
import player.internal.TrackPicker;

import java.util.Iterator;

public final class MainMenuListener implements DialogInterface.OnClickListener {
    /**
     * Fixed at construction and read once per click to choose the branch, so one class can serve
     * several unrelated dialogs.
     */
    public final int kind;
    /**
     * Holds the player, preferences, track selector, handler, executor and view helpers that the
     * branches read or change.
     */
    public final MainActivity activity;

    public MainMenuListener(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, int which) {
        final MainActivity mainActivity = this.activity;
        switch (this.kind) {
            case 0: {
                ExoPlayer player = mainActivity.player;
                if (player != null) {
                    // Item order comes from the menu built by MenuActionRunnable kind 19: 0 audio
                    // track, 1 choose subtitle, 2 subtitles off, 3 preferred language, 4 size.
                    // With no player, every item of this menu does nothing.
                    int trackType = C.TRACK_TYPE_TEXT;
                    if (which != 0 && which != 1) {
                        if (which == 2) {
                            // The preference is saved first; the next lines then turn off every
                            // text track for the current player.
                            mainActivity.prefs.edit().putBoolean("subtitles_off", true).apply();
                            DefaultTrackSelector trackSelector = mainActivity.trackSelector;
                            DefaultTrackSelector.Parameters parameters = trackSelector.getParameters();
                            DefaultTrackSelector.Parameters.Builder builder = parameters.buildUpon();
                            builder.setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true);
                            // Parameters are immutable, so buildUpon makes an editable copy and
                            // setParameters installs the changed set, while every other selection
                            // setting carries over.
                            trackSelector.setParameters(builder.build());
                        } else if (which == 3) {
                            // The two arrays are parallel: the picked position indexes values, so
                            // Automatic maps to null and English to en. A new language needs an
                            // entry at the same position in both arrays.
                            String[] choices = {"Automatic", "English", "Greek", "French", "Arabic", "Indonesian"};
                            final String[] values = {null, "en", "el", "fr", "ar", "id"};
                            new AlertDialog.Builder(mainActivity).setTitle(ApiClient.translate(mainActivity.language, "Preferred subtitle language")).setItems(choices, new DialogClickHandler(mainActivity, values, 1)).show();
                        } else {
                            // sizes pairs with Small, Medium and Large by position, so Medium maps
                            // to 22.
                            final int[] sizes = {16, 22, 28};
                            new AlertDialog.Builder(mainActivity).setTitle(ApiClient.translate(mainActivity.language, "Subtitle size")).setItems(mainActivity.localizeAll(new String[]{"Small", "Medium", "Large"}), new ResizeChoiceListener(mainActivity, sizes, 0)).show();
                        }
                    } else {
                        // Items 0 and 1 share the track scan and the picker; only item 0 switches
                        // the wanted type from text to audio.
                        if (which == 0) {
                            trackType = C.TRACK_TYPE_AUDIO;
                        }
                        // The loop never breaks early; found only records whether any supported track
                        // of the wanted type exists. An empty list ends in the toast.
                        Iterator iterator = player.getCurrentTracks().getGroups().listIterator(0);
                        boolean found = false;
                        while (iterator.hasNext()) {
                            Tracks.Group track = (Tracks.Group) iterator.next();
                            if (track.getType() == trackType && track.isSupported()) {
                                found = true;
                            }
                        }
                        // The toast follows which, so item 1 on a stream with no usable text track
                        // reports missing subtitles, not missing audio.
                        if (!found) {
                            mainActivity.toast(which == 0 ? "No alternate audio track available." : "This stream has no supported subtitle tracks.");
                        } else {
                            // Choosing a subtitle track clears subtitles_off and turns text tracks
                            // back on, which undoes item 2; while the text type stays disabled in
                            // the selector, no text track is selected.
                            if (which == 1) {
                                mainActivity.prefs.edit().putBoolean("subtitles_off", false).apply();
                                DefaultTrackSelector trackSelector = mainActivity.trackSelector;
                                DefaultTrackSelector.Parameters parameters = trackSelector.getParameters();
                                DefaultTrackSelector.Parameters.Builder builder = parameters.buildUpon();
                                builder.setTrackTypeDisabled(C.TRACK_TYPE_TEXT, false);
                                trackSelector.setParameters(builder.build());
                            }
                            String title = which == 0 ? "Audio" : "Subtitles";
                            // One picker is built and attached to whichever dialog gets created
                            // below; createHandler binds it to the inflated view and returns the
                            // handler used by the OK button.
                            TrackPicker trackPicker = new TrackPicker(mainActivity, title, mainActivity.player, trackType);
                            Dialog trackDialog = null;
                            // Prefer the AppCompat dialog when it is available at runtime
                            try {
                                // If the AppCompat class is not on the classpath,
                                // ClassNotFoundException leaves trackDialog null and the platform
                                // builder below is used. Any other reflection failure is rethrown,
                                // not swallowed.
                                Class<?> builderClass = Class.forName("androidx.appcompat.app.AlertDialog$Builder");
                                // Theme 0 asks for the default dialog theme, the same argument the
                                // platform fallback passes.
                                Object builder = builderClass.getConstructor(Context.class, Integer.TYPE).newInstance(mainActivity, 0);
                                Object builderContext = builderClass.getMethod("getContext", new Class[0]).invoke(builder, new Object[0]);
                                // The view is inflated from the builder's context, so it takes on
                                // the dialog theme rather than the activity's.
                                View view = LayoutInflater.from((Context) builderContext).inflate(R.layout.dialog_track_picker, (ViewGroup) null);
                                DialogClickHandler handler = trackPicker.createHandler(view);
                                builderClass.getMethod("setTitle", CharSequence.class).invoke(builder, title);
                                builderClass.getMethod("setView", View.class).invoke(builder, view);
                                // OK carries the picker's handler; Cancel has a null listener, so
                                // it only closes the dialog.
                                builderClass.getMethod("setPositiveButton", Integer.TYPE, DialogInterface.OnClickListener.class).invoke(builder, Integer.valueOf(android.R.string.ok), handler);
                                builderClass.getMethod("setNegativeButton", Integer.TYPE, DialogInterface.OnClickListener.class).invoke(builder, Integer.valueOf(android.R.string.cancel), null);
                                // create is used instead of show, so both paths end at the single
                                // show call below.
                                trackDialog = (Dialog) builderClass.getMethod("create", new Class[0]).invoke(builder, new Object[0]);
                            } catch (ClassNotFoundException unused) {
                            } catch (Exception e) {
                                throw new IllegalStateException(e);
                            }
                            // Taken when the AppCompat builder class was not found; it builds the
                            // same dialog with the platform builder.
                            if (trackDialog == null) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity, 0);
                                View view = LayoutInflater.from(builder.getContext()).inflate(R.layout.dialog_track_picker, (ViewGroup) null);
                                DialogClickHandler handler = trackPicker.createHandler(view);
                                trackDialog = builder.setTitle(title).setView(view).setPositiveButton(android.R.string.ok, handler).setNegativeButton(android.R.string.cancel, null).create();
                            }
                            trackDialog.show();
                        }
                    }
                }
                return;
            }
            case 1: {
                // which indexes languageCodes directly, so the list in MenuActionRunnable kind 10
                // must keep ApiClient.languageNames in the same order.
                String code = ApiClient.languageCodes[which];
                mainActivity.prefs.edit().putString("ui_language", code).apply();
                // A single-choice list does not close on its own when an item is tapped, so the
                // dialog is dismissed here before any restart.
                dialog.dismiss();
                // Picking the language already in use just closes the dialog, without recreating
                // the activity.
                if (!code.equals(mainActivity.language)) {
                    mainActivity.recreate();
                }
                return;
            }
            case 2: {
                // Shutdown order: stop playback, mark the activity hidden, drop every pending
                // main-thread callback so none fires during teardown, close any loading dialog,
                // then stop background work and finish.
                mainActivity.stopPlayback();
                mainActivity.visible = false;
                mainActivity.mainHandler.removeCallbacksAndMessages(null);
                Dialog loadingDialog = mainActivity.loadingDialog;
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // shutdownNow interrupts running tasks and discards queued ones, and the executor
                // takes no new work afterward, so this path must end with the activity finishing.
                mainActivity.executor.shutdownNow();
                mainActivity.finishAndRemoveTask();
                return;
            }
            case 3: {
                mainActivity.showPlaylistChooser();
                return;
            }
            case 4: {
                int mutedColor = MainActivity.mutedColor;
                int accentColor = MainActivity.accentColor;
                // In the add-playlist menu, item 2 is the website pairing flow; any other item
                // opens the source form, where 1 means M3U and 0 means Xtream Codes.
                if (which == 2) {
                    final LinearLayout column = mainActivity.createColumn();
                    mainActivity.setPaddingDp(column, 20);
                    column.addView(mainActivity.createText("Open nimbus-tv.example/send-playlist and enter this code. Only share it with someone you trust.", 14.0f, MainActivity.textColor));
                    final TextView codeText = mainActivity.createText("Creating pairing code\u2026", 24.0f, accentColor);
                    column.addView(codeText);
                    column.addView(mainActivity.createText("The code is single use and expires in 10 minutes. Keep the app open to receive playlists.", 13.0f, mutedColor));
                    // These one-element arrays give the pairing and countdown tasks the same
                    // mutable deadline and label, starting at 0 and an empty string.
                    final long[] codeDeadline = {0};
                    final String[] codeLabel = {""};
                    // All three buttons get null listeners here. The positive and neutral ones are
                    // rewired after show, and listeners set directly on the buttons replace the
                    // built-in dismiss on click.
                    final AlertDialog pairingDialog = new AlertDialog.Builder(mainActivity).setTitle(ApiClient.translate(mainActivity.language, "Add playlist from website")).setView(column).setNegativeButton(ApiClient.translate(mainActivity.language, "Close"), null).setNeutralButton(ApiClient.translate(mainActivity.language, "Unlink all browsers"), null).setPositiveButton(ApiClient.translate(mainActivity.language, "New code"), null).create();
                    PairingTask pairingTask = new PairingTask(mainActivity, pairingDialog, codeText, codeDeadline, codeLabel);
                    CodeCountdownTask codeCountdownTask = new CodeCountdownTask(mainActivity, pairingDialog, codeText, codeDeadline, codeLabel);
                    // The dismiss handler receives the countdown task, so closing the dialog
                    // reaches the task that was posted to the main handler.
                    pairingDialog.setOnDismissListener(new DismissHandler(mainActivity, codeCountdownTask, 0));
                    pairingDialog.show();
                    // getButton only returns the buttons once the dialog has been shown, which is
                    // why this wiring comes after show.
                    pairingDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new RunnableClickListener(pairingTask, 5));
                    pairingDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new UnlinkClickListener(mainActivity, pairingDialog));
                    // The first code request runs at once; the countdown is posted and starts on
                    // the main thread after this click handler returns.
                    pairingTask.run();
                    mainActivity.mainHandler.post(codeCountdownTask);
                } else {
                    final boolean m3u = which == 1;
                    LinearLayout form = mainActivity.createColumn();
                    mainActivity.setPaddingDp(form, 22);
                    final EditText nameField = mainActivity.createSearchField("Playlist name (for example Home or Sports)", false);
                    form.addView(nameField);
                    mainActivity.addSpacer(form, 12);
                    final EditText urlField = mainActivity.createSearchField(m3u ? "https://provider.com/playlist.m3u" : "https://provider.com:port", false);
                    form.addView(urlField);
                    mainActivity.addSpacer(form, 12);
                    // The guide, username and password fields are always created, but only the
                    // ones for the chosen format join the form; the rest stay detached yet are
                    // still passed to the show listener.
                    final EditText guideField = mainActivity.createSearchField("XMLTV guide URL (optional)", false);
                    if (m3u) {
                        form.addView(guideField);
                        mainActivity.addSpacer(form, 12);
                    }
                    final EditText usernameField = mainActivity.createSearchField("Username", false);
                    final EditText passwordField = mainActivity.createSearchField("Password", true);
                    if (!m3u) {
                        form.addView(usernameField);
                        mainActivity.addSpacer(form, 12);
                        LinearLayout passwordRow = mainActivity.createRow();
                        passwordRow.addView(passwordField, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
                        final ImageButton imageButton = new ImageButton(mainActivity);
                        imageButton.setImageResource(android.R.drawable.ic_menu_view);
                        imageButton.setColorFilter(accentColor);
                        imageButton.setBackground(mainActivity.buttonBackground(false));
                        imageButton.setContentDescription(ApiClient.translate(mainActivity.language, "Show password"));
                        imageButton.setTooltipText(ApiClient.translate(mainActivity.language, "Show password"));
                        // A one-element array holds the visibility flag, so the toggle listener
                        // can flip it on each click.
                        final boolean[] passwordVisible = {false};
                        imageButton.setOnClickListener(new PasswordToggleListener(mainActivity, passwordVisible, passwordField, imageButton, 1));
                        // dp converts to pixels, which gives a 48 by 48 dp button with an 8 dp gap
                        // from the password field.
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mainActivity.dp(48.0f), mainActivity.dp(48.0f));
                        layoutParams.leftMargin = mainActivity.dp(8.0f);
                        passwordRow.addView(imageButton, layoutParams);
                        form.addView(passwordRow);
                        mainActivity.addSpacer(form, 12);
                    }
                    form.addView(mainActivity.createText("M3U and Xtream Codes are input formats for your own legally obtained media. Nimbus TV does not provide or sell these sources. Credentials stay encrypted on this device.", 12.0f, mutedColor));
                    // A scroll view lets the form shrink when the keyboard resizes the window
                    // without cutting off fields; fillViewport stretches short content to full
                    // height.
                    final ScrollView scrollView = new ScrollView(mainActivity);
                    scrollView.setFillViewport(true);
                    scrollView.addView(form);
                    EditText[] fields = {nameField, urlField, guideField, usernameField, passwordField};
                    for (EditText editText : fields) {
                        // Keep the soft keyboard from going fullscreen
                        editText.setImeOptions(editText.getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
                    }
                    scrollView.addOnLayoutChangeListener(new LayoutChangeListener(2, form));
                    AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                    String title = m3u ? "Add M3U playlist" : "Connect Xtream Codes";
                    // Back opens a kind 5 listener, which falls into the default branch. Connect
                    // has no listener at build time, and DialogShowListener receives every field
                    // and the format flag once the dialog shows.
                    final AlertDialog sourceDialog = builder.setTitle(ApiClient.translate(mainActivity.language, title)).setView(scrollView).setNegativeButton(ApiClient.translate(mainActivity.language, "Cancel"), null).setNeutralButton(ApiClient.translate(mainActivity.language, "Back"), new MainMenuListener(mainActivity, 5)).setPositiveButton(ApiClient.translate(mainActivity.language, "Connect"), null).create();
                    sourceDialog.setOnShowListener(new DialogShowListener(sourceDialog, urlField, nameField, guideField, usernameField, passwordField, mainActivity, m3u));
                    sourceDialog.show();
                    // getWindow can be null, so the mode is set only when a window exists;
                    // adjustResize lets the scroll view shrink above the keyboard.
                    if (sourceDialog.getWindow() != null) {
                        sourceDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    }
                }
                return;
            }
            default: {
                // Reached by kind 5, the source form's Back button, and by any kind not handled
                // above.
                mainActivity.showAddSourceDialog();
                return;
            }
        }
    }
}

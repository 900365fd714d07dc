/*
 * Runs one UI action on the main activity, chosen by the kind fixed when the runnable is built, so
 * a single class can serve as a callback for many buttons and screens. Most kinds forward to a
 * single activity method that shows a screen, a toast or a dialog. A few build their UI here: kind
 * 5 a searchable category picker, 10 the language chooser, 11 an update check on its own thread,
 * 13 the settings screen whose buttons create more instances of this class, 19 the audio and
 * subtitle menu served by MainMenuListener kind 0, and 20 the video size chooser.
 */
package app.ui2;

import android.app.AlertDialog;
import android.graphics.Color;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.media3.ui.AspectRatioFrameLayout;

import com.garudaplayer.pro.MainActivity;

import java.util.ArrayList;
import java.util.Collections;

import player.internal.FileHandler;
import player.internal.TaskRunnable;

public final class MenuActionRunnable implements Runnable {
    /**
     * Action selector. Kinds 4, 12, 17 and any value without its own case, such as 23 from the
     * settings screen, all open activation with an empty argument.
     */
    public final int kind;
    public final MainActivity activity;

    public MenuActionRunnable(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        MainActivity mainActivity = this.activity;
        switch (this.kind) {
            case 0: {
                mainActivity.toast("Playlist loaded, but could not be saved offline. Please check device storage.");
                return;
            }
            case 1: {
                mainActivity.toast("Could not unlink browsers. Try again when online.");
                return;
            }
            case 2: {
                mainActivity.showLibrary("Series", mainActivity.channels);
                return;
            }
            case 3: {
                mainActivity.showHome();
                return;
            }
            case 4: {
                mainActivity.showActivation("");
                return;
            }
            case 5: {
                // Only the keys of the Live TV count map are kept; copying them into a list keeps
                // the map's iteration order.
                ArrayList categories = new ArrayList<>(ApiClient.countByCategory("Live TV", mainActivity.channels, Collections.emptySet()).keySet());
                final LinearLayout column = mainActivity.createColumn();
                mainActivity.setPaddingDp(column, 12);
                final EditText searchField = mainActivity.createSearchField("Search categories", false);
                // Generated ids let the search field and list name each other as focus neighbours
                // further down.
                searchField.setId(View.generateViewId());
                searchField.setContentDescription(ApiClient.translate(mainActivity.language, "Search categories"));
                searchField.setInputType(InputType.TYPE_CLASS_TEXT);
                // This replaces the existing IME options rather than adding to them, leaving only
                // the no-fullscreen flag.
                searchField.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
                column.addView(searchField, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mainActivity.dp(46.0f)));
                ListView listView = new ListView(mainActivity);
                listView.setId(View.generateViewId());
                listView.setSelector(mainActivity.roundedBox(Color.rgb(64, 49, 23), MainActivity.accentColor, 6));
                // Zero height with weight 1 makes the list fill whatever space the search field
                // and the empty text leave.
                column.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
                final TextView emptyText = mainActivity.createText("No matching categories", 14.0f, MainActivity.mutedColor);
                column.addView(emptyText);
                // The list shows the empty view only while its adapter has no rows, which is when
                // no category matches.
                listView.setEmptyView(emptyText);
                // Both lists start empty and go to the filter task; the pick listener gets only
                // matchingCategories and the dialog.
                final ArrayList matchingCategories = new ArrayList<>();
                final ArrayList adapterItems = new ArrayList<>();
                final ArrayAdapter adapter = new ArrayAdapter<>(mainActivity, android.R.layout.simple_list_item_1, adapterItems);
                listView.setAdapter(adapter);
                ChannelTask filterTask = new ChannelTask(mainActivity, searchField, matchingCategories, adapterItems, categories, adapter, listView, 2);
                // The watcher wraps the same filter task that runs once directly before show to
                // fill the list.
                searchField.addTextChangedListener(new RunnableTextWatcher(filterTask, 0));
                AlertDialog dialog = new AlertDialog.Builder(mainActivity).setTitle(ApiClient.translate(mainActivity.language, "Provider categories")).setView(column).setNegativeButton(ApiClient.translate(mainActivity.language, "Cancel"), null).create();
                listView.setOnItemClickListener(new ChannelPickListener(mainActivity, matchingCategories, dialog, 2));
                // Explicit focus links let D-pad down move from the search field into the list,
                // and up move back.
                searchField.setNextFocusDownId(listView.getId());
                listView.setNextFocusUpId(searchField.getId());
                searchField.setOnKeyListener(new NavKeyListener(mainActivity, searchField, searchField, listView));
                listView.setOnKeyListener(new UpKeyFocusListener(listView, searchField, 2));
                // This first run fills the list before the dialog appears, so every category shows
                // before any typing.
                filterTask.run();
                dialog.show();
                if (dialog.getWindow() != null) {
                    // The keyboard starts hidden, so giving focus to the search field does not
                    // cover the list.
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    // Integer math sizes the window to 90% of screen width and 85% of height; for
                    // example, a 1920 by 1080 display gives 1728 by 918 pixels.
                    dialog.getWindow().setLayout((mainActivity.getResources().getDisplayMetrics().widthPixels * 90) / 100, (mainActivity.getResources().getDisplayMetrics().heightPixels * 85) / 100);
                }
                searchField.requestFocus();
                return;
            }
            case 6:
                mainActivity.showLibrary("Live TV", mainActivity.channels);
                return;
            case 7: {
                mainActivity.showPlaylistChooser();
                return;
            }
            case 8: {
                mainActivity.refreshActivation(false);
                return;
            }
            case 9:
                mainActivity.showLibrary("Live TV", mainActivity.channels);
                return;
            case 10: {
                // The checked row comes from languageIndex of the current language. A tap goes to
                // MainMenuListener kind 1, which saves the code and recreates the activity only if
                // the language changed.
                new AlertDialog.Builder(mainActivity).setTitle(ApiClient.translate(mainActivity.language, "Choose language")).setSingleChoiceItems(ApiClient.languageNames, ApiClient.languageIndex(mainActivity.language), new MainMenuListener(mainActivity, 1)).setNegativeButton(ApiClient.translate(mainActivity.language, "Cancel"), null).show();
                return;
            }
            case 11: {
                final FileHandler fileHandler = new FileHandler(mainActivity);
                // The dialog cannot be cancelled and is handed with the file handler to a task on
                // a named background thread, which keeps the check off the main thread.
                final AlertDialog checkingDialog = new AlertDialog.Builder(mainActivity).setTitle("Checking for updates\u2026").setMessage("Connecting to nimbus-tv.example").setCancelable(false).show();
                new Thread(new TaskRunnable(fileHandler, checkingDialog, 5), "Nimbus-update-check").start();
                return;
            }
            case 12: {
                mainActivity.showActivation("");
                return;
            }
            case 13: {
                mainActivity.buildShell("Settings", false);
                mainActivity.addHeader("Settings", "Your playlist and device.");
                ScrollView scrollView = new ScrollView(mainActivity);
                LinearLayout column = mainActivity.createColumn();
                scrollView.addView(column);
                // Zero height with weight 1 lets the scroll view fill the content area below the
                // header.
                mainActivity.contentLayout.addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
                // Each button carries a new runnable of this class: 18 adds a source, 7 switches
                // playlists, 21 refreshes, 22 removes, 15 opens the guide dialog and 23 falls to
                // the default activation screen.
                mainActivity.addNavButton(column, "Add another playlist", true, new MenuActionRunnable(mainActivity, 18));
                mainActivity.addNavButton(column, "Choose / switch playlist", false, new MenuActionRunnable(mainActivity, 7));
                // The label reads playlistLoading only while the screen is being built and does
                // not update afterward.
                mainActivity.addNavButton(column, mainActivity.playlistLoading ? "Loading playlist\u2026" : "Refresh playlist", false, new MenuActionRunnable(mainActivity, 21));
                mainActivity.addNavButton(column, "Remove current playlist", false, new MenuActionRunnable(mainActivity, 22));
                mainActivity.addNavButton(column, "TV guide source", false, new MenuActionRunnable(mainActivity, 15));
                mainActivity.addNavButton(column, "Device activation", false, new MenuActionRunnable(mainActivity, 23));
                mainActivity.addSpacer(column, 18);
                // An empty deviceCode shows the waiting text in place of the code.
                column.addView(mainActivity.createText("Device: " + (mainActivity.activation.deviceCode.isEmpty() ? "Waiting for first connection" : mainActivity.activation.deviceCode), 14.0f, MainActivity.accentColor));
                mainActivity.addSpacer(column, 10);
                column.addView(mainActivity.createText(mainActivity.activation.statusText(), 14.0f, MainActivity.accentColor));
                if (!mainActivity.activation.detailText().isEmpty()) {
                    column.addView(mainActivity.createText(mainActivity.activation.detailText(), 12.0f, MainActivity.mutedColor));
                }
                mainActivity.addSpacer(column, 10);
                column.addView(mainActivity.createText("Nimbus TV 1.0.35\nSoftware only. Supply your own legally obtained media.\n7-day trial \u00b7 12 months \u20ac5 \u00b7 Lifetime \u20ac12", 13.0f, MainActivity.mutedColor));
                return;
            }
            case 14: {
                Playlist playlist = mainActivity.activePlaylist;
                // With an active playlist, it is passed to showLoadingPlaylist with false; without
                // one, the add-source dialog opens.
                if (playlist != null) {
                    mainActivity.showLoadingPlaylist(playlist, false);
                } else {
                    mainActivity.showAddSourceDialog();
                }
                return;
            }
            case 15:
                MainActivity.showEpgDialog(mainActivity);
                return;
            case 16: {
                mainActivity.showMultiscreen();
                return;
            }
            case 17: {
                mainActivity.showActivation("");
                return;
            }
            case 18: {
                mainActivity.showAddSourceDialog();
                return;
            }
            case 19:
                // Without a player the menu is not shown at all. The order of these five labels
                // defines the which values that MainMenuListener kind 0 receives.
                if (mainActivity.player != null) {
                    new AlertDialog.Builder(mainActivity).setTitle(ApiClient.translate(mainActivity.language, "Audio and subtitles")).setItems(mainActivity.localizeAll(new String[]{"Audio track", "Choose subtitle track", "Turn subtitles off", "Preferred subtitle language", "Subtitle size"}), new MainMenuListener(mainActivity, 0)).show();
                }
                return;
            case 20: {
                // The three modes are in the same order as the three labels below, so the row at
                // position i applies resizeModes[i].
                int[] resizeModes = {AspectRatioFrameLayout.RESIZE_MODE_FIT, AspectRatioFrameLayout.RESIZE_MODE_ZOOM, AspectRatioFrameLayout.RESIZE_MODE_FILL};
                // The default 4 selects Fill screen. A stored value not in resizeModes leaves position 0
                // (Fit) checked.
                int storedMode = mainActivity.prefs.getInt("video_resize", AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
                int checkedPosition = 0;
                // The loop always checks all three entries; since the modes differ, at most one
                // can match.
                for (int i = 0; i < 3; i++) {
                    if (resizeModes[i] == storedMode) {
                        checkedPosition = i;
                    }
                }
                new AlertDialog.Builder(mainActivity).setTitle(ApiClient.translate(mainActivity.language, "Video size")).setSingleChoiceItems(mainActivity.localizeAll(new String[]{"Fit \u2014 keep the whole picture", "Fill screen \u2014 crop edges", "Stretch \u2014 fill without cropping"}), checkedPosition, new ResizeChoiceListener(mainActivity, resizeModes, 1)).setNegativeButton(ApiClient.translate(mainActivity.language, "Cancel"), null).show();
                return;
            }
            case 21: {
                Playlist playlist = mainActivity.activePlaylist;
                if (playlist != null) {
                    mainActivity.showLoadingPlaylist(playlist, false);
                } else {
                    mainActivity.showAddSourceDialog();
                }
                return;
            }
            case 22: {
                Playlist playlist = mainActivity.activePlaylist;
                // Removal needs an active playlist, and only its config is passed on to the
                // confirmation.
                if (playlist == null) {
                    mainActivity.toast("Choose a playlist first.");
                } else {
                    mainActivity.confirmDeletePlaylist(playlist.config);
                }
                return;
            }
            default: {
                mainActivity.showActivation("");
                return;
            }
        }
    }
}

/*
 * Builds a full-screen grid of two or four video screens, each a PlayerView with a channel button
 * under it, plus a top bar with back and audio buttons. The constructor keeps only the live
 * channels, lays out the grid, wires D-pad focus between buttons and installs the layout as the
 * activity's content. showChannelPicker opens a searchable dialog of those live channels for one
 * screen slot. Labels go through localize, which reads the saved UI language on each call.
 */
package app.ui2;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;


import java.util.ArrayList;
import java.util.LinkedHashSet;

public final class MultiViewPanel {
  public final Activity activity;
  public final Button[] screenButtons;
  public final PlayerView[] playerViews;
  public final ExoPlayer[] players;
  /**
   * Only channels whose type is "live" are kept, in their original order. The picker lists these.
   */
  public final ArrayList<Channel> liveChannels = new ArrayList<>();
  public int selectedIndex = 0;
  public AlertDialog channelDialog;
  public AlertDialog infoDialog;
  public boolean active = false;

  public MultiViewPanel(Activity activity, ArrayList<Channel> items, int count, MenuActionRunnable backAction) {
    this.activity = activity;
    for (Channel item : items) {
      if (item.type.equals("live")) liveChannels.add(item);
    }
    // The players, views and buttons arrays share the same index, so screen i uses players[i],
    // playerViews[i] and screenButtons[i].
    players = new ExoPlayer[count];
    playerViews = new PlayerView[count];
    screenButtons = new Button[count];

    LinearLayout root = new LinearLayout(activity);
    root.setOrientation(LinearLayout.VERTICAL);
    root.setClipChildren(false);
    root.setClipToPadding(false);
    root.setBackground(new GradientBackgroundDrawable());
    root.setPadding(dp(10), dp(8), dp(10), dp(10));

    LinearLayout top = new LinearLayout(activity);
    top.setGravity(Gravity.CENTER_VERTICAL);
    top.setPadding(0, 0, 0, dp(8));
    Button back = createButton("Back");
    back.setOnClickListener(new RunnableClickListener(backAction, 6));
    top.addView(back);
    Button audio = createButton("Audio: screen 1");
    audio.setOnClickListener(new ScreenCycleClick(this, count, audio));
    top.addView(audio);
    TextView title = new TextView(activity);
    title.setText("GARUDA PLAYER  ·  " + localize("Choose a channel for each screen"));
    title.setTextColor(Color.rgb(231, 187, 88));
    title.setTextSize(12);
    title.setMaxLines(2);
    top.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    root.addView(top);

    // A count of 4 gives two rows and any other count gives one. Each row always makes two
    // columns, so a count of 2 fills indices 0–1 and a count of 4 fills 0–3.
    int rowCount = count == 4 ? 2 : 1;
    for (int row = 0; row < rowCount; row++) {
      LinearLayout rowView = new LinearLayout(activity);
      rowView.setClipChildren(false);
      rowView.setClipToPadding(false);
      for (int col = 0; col < 2; col++) {
        int index = row * 2 + col;
        LinearLayout cell = new LinearLayout(activity);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setClipChildren(false);
        cell.setClipToPadding(false);
        cell.setPadding(dp(4), dp(4), dp(4), dp(4));
        cell.setBackground(createButtonBackground(false));
        screenButtons[index] = createButton("Screen " + (index + 1) + " · Choose channel");
        screenButtons[index].setId(View.generateViewId());
        // Focus on the screen button swaps the whole cell's background through
        // FocusBackgroundListener, so the focus frame surrounds the video as well.
        screenButtons[index].setOnFocusChangeListener(new FocusBackgroundListener(this, cell));
        screenButtons[index].setFocusableInTouchMode(true);
        screenButtons[index].setOnClickListener(new ButtonClickAction(index, 0, this));
        screenButtons[index].setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        screenButtons[index].setSingleLine(true);
        screenButtons[index].setEllipsize(TextUtils.TruncateAt.END);
        playerViews[index] = new PlayerView(activity, null);
        playerViews[index].setUseController(false);
        playerViews[index].setFocusable(false);
        // The player view cannot take focus and blocks focus for its children, so D-pad focus
        // moves only between buttons. Taps on the view are still handled by its click listener.
        playerViews[index].setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        playerViews[index].setKeepScreenOn(true);
        playerViews[index].setOnClickListener(new ButtonClickAction(index, 1, this));
        // The video takes all height left over in the cell, and the button keeps a fixed 42 dp
        // strip below it.
        cell.addView(playerViews[index], new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        cell.addView(screenButtons[index], new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(42)));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        params.setMargins(dp(5), dp(5), dp(5), dp(5));
        rowView.addView(cell, params);
      }
      root.addView(rowView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
    }

    // D-pad focus navigation between the top buttons and the screen grid
    back.setId(View.generateViewId());
    audio.setId(View.generateViewId());
    // Down from back goes to screen 1 and down from audio goes to screen 2, matching the columns
    // under them.
    back.setNextFocusDownId(screenButtons[0].getId());
    audio.setNextFocusDownId(screenButtons[1].getId());
    for (int i = 0; i < count; i++) {
      // Even indices are the left column and link right to i + 1. Odd indices link left to i − 1.
      if (i % 2 == 0) screenButtons[i].setNextFocusRightId(screenButtons[i + 1].getId());
      else screenButtons[i].setNextFocusLeftId(screenButtons[i - 1].getId());
      // Screens 0 and 1 link up to back and audio. Lower screens link up to the screen two places
      // before, which sits directly above.
      int upId = i < 2 ? (i == 0 ? back.getId() : audio.getId()) : screenButtons[i - 2].getId();
      screenButtons[i].setNextFocusUpId(upId);
      // Down links are set only when a screen exists below, so the bottom row has none.
      if (i + 2 < count) screenButtons[i].setNextFocusDownId(screenButtons[i + 2].getId());
    }
    activity.setContentView(root);
    // The first screen gets focus once the layout is installed.
    screenButtons[0].requestFocus();
  }

  /**
   * Opens the channel picker for the given screen slot. A bouquet button, a search field and a
   * list all refresh the list through one shared UiActionTask.
   */
  public void showChannelPicker(int slot) {
    LinearLayout root = new LinearLayout(activity);
    root.setOrientation(LinearLayout.VERTICAL);
    Button allButton = createButton("All bouquets");
    EditText search = new EditText(activity);
    search.setHint(localize("Search channels"));
    search.setSingleLine(true);
    ListView list = new ListView(activity);

    // The LinkedHashSet keeps each group once, in the order it first appears among the live
    // channels.
    LinkedHashSet<String> bouquetOrder = new LinkedHashSet<>();
    for (Channel item : liveChannels) bouquetOrder.add(item.group);
    // A one-element array gives the bouquet opener and the refresh task one shared, changeable
    // selected bouquet, with null at the start.
    final String[] selectedBouquet = {null};

    root.addView(allButton);
    root.addView(search);
    // The list height is 38% of the screen height, held between 120 and 320 dp. For example, on a
    // 1080 px screen at density 2 that is 410 px, which lies inside 240–640.
    root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(dp(120), Math.min(dp(320), activity.getResources().getDisplayMetrics().heightPixels * 38 / 100))));

    ArrayList<String> options = new ArrayList<>();
    ArrayList<String> labels = new ArrayList<>();
    ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, labels);
    list.setAdapter(adapter);
    // The refresh task fills options and labels for the adapter. It runs on every search text
    // change and once before the dialog is shown.
    UiActionTask refresh = new UiActionTask(this, options, labels, search, selectedBouquet, adapter, 5);
    allButton.setOnClickListener(new CategorySearchOpener(this, bouquetOrder, selectedBouquet, allButton, refresh));
    search.addTextChangedListener(new RunnableTextWatcher(refresh, 1));
    channelDialog = new AlertDialog.Builder(activity).setTitle("Screen " + (slot + 1) + " · Live TV").setView(root).setNegativeButton(localize("Cancel"), null).create();
    // The click listener gets options rather than the labels, so a row choice is resolved against
    // the filtered channel entries for this slot.
    list.setOnItemClickListener(new PlaylistItemClick(this, options, slot));
    refresh.run();
    // When the dialog is dismissed, DismissFocusRestore is run for this slot.
    channelDialog.setOnDismissListener(new DismissFocusRestore(this, slot));
    channelDialog.show();
  }

  /**
   * Creates a localized, focusable button that shows the bold gold frame when focused or pressed.
   */
  public Button createButton(String value) {
    Button button = new Button(activity);
    button.setText(localize(value));
    button.setAllCaps(false);
    button.setTextSize(12);
    StateListDrawable states = new StateListDrawable();
    states.addState(new int[]{android.R.attr.state_focused}, createButtonBackground(true));
    states.addState(new int[]{android.R.attr.state_pressed}, createButtonBackground(true));
    // The empty state set matches any state, so it must be added last or it would hide the focused
    // and pressed looks.
    states.addState(new int[]{}, createButtonBackground(false));
    button.setBackground(states);
    button.setTextColor(Color.WHITE);
    button.setPadding(dp(12), dp(8), dp(12), dp(8));
    button.setMinHeight(dp(40));
    button.setMinimumHeight(dp(40));
    button.setFocusable(true);
    return button;
  }

  /**
   * A focused background has a brown fill with a 6 dp gold border. An unfocused one has a
   * near-black fill with a 1 dp grey border. Both have 8 dp rounded corners.
   */
  public GradientDrawable createButtonBackground(boolean focused) {
    GradientDrawable drawable = new GradientDrawable();
    drawable.setColor(focused ? Color.rgb(54, 44, 25) : Color.rgb(9, 11, 15));
    drawable.setCornerRadius(dp(8));
    drawable.setStroke(dp(focused ? 6 : 1), focused ? Color.rgb(231, 187, 88) : Color.rgb(49, 53, 61));
    return drawable;
  }

  /**
   * Converts dp to pixels and rounds the result: at density 2.625, dp(8) gives 21.
   */
  public int dp(int value) {
    return Math.round(value * activity.getResources().getDisplayMetrics().density);
  }

  public String localize(String value) {
    // The language is read from the "garuda" preferences under "ui_language", falling back to
    // "en", on each call.
    return ApiClient.translate(activity.getSharedPreferences("garuda", Activity.MODE_PRIVATE).getString("ui_language", "en"), value);
  }
}

/*
 * Opens a searchable category picker when the anchor button is clicked. It builds a dialog with a
 * search field over a list and binds the list to a results array. refreshTask fills that array
 * from selectedSet and refills it on each text change. A row pick goes through
 * CategorySearchItemClick to a CategorySelectedConsumer, which stores the choice and runs the
 * refresher. The dialog is kept in panel.infoDialog, and the item click closes it from there.
 */
package app.ui2;

import android.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashSet;

public final class CategorySearchOpener implements View.OnClickListener {
    public final MultiViewPanel owner;
    public final LinkedHashSet selectedSet;
    public final String[] selectionHolder;
    public final Button anchorButton;
    public final UiActionTask refresher;

    public CategorySearchOpener(MultiViewPanel owner, LinkedHashSet selectedSet, String[] selectionHolder, Button anchorButton, UiActionTask refresher) {
        this.owner = owner; this.selectedSet = selectedSet; this.selectionHolder = selectionHolder; this.anchorButton = anchorButton; this.refresher = refresher;
    }

    @Override
    public final void onClick(View view) {
        MultiViewPanel panel = owner;
        // The consumer writes the pick into selectionHolder[0], relabels anchorButton and runs
        // refresher.
        CategorySelectedConsumer consumer = new CategorySelectedConsumer(panel, selectionHolder, anchorButton, refresher);
        LinearLayout layout = new LinearLayout(panel.activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(panel.dp(12), 0, panel.dp(12), 0);
        EditText searchField = new EditText(panel.activity);
        searchField.setHint(panel.localize("Search categories"));
        searchField.setContentDescription(panel.localize("Search categories"));
        searchField.setSingleLine(true);
        layout.addView(searchField);
        ListView list = new ListView(panel.activity);
        // Height 0 with weight 1 gives the list all the space the search field
        // and empty text leave.
        layout.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
        TextView emptyView = new TextView(panel.activity);
        emptyView.setText(panel.localize("No matching categories"));
        layout.addView(emptyView);
        list.setEmptyView(emptyView);
        // results is the one list shared by the adapter, the refresh task and the item click, so a
        // clicked position indexes the same entries the list shows.
        ArrayList results = new ArrayList();
        ArrayAdapter filteredAdapter = new ArrayAdapter(panel.activity, android.R.layout.simple_list_item_1, results);
        list.setAdapter(filteredAdapter);
        UiActionTask refreshTask = new UiActionTask(panel, searchField, results, selectedSet, filteredAdapter, list, 4);
        // Each edit of the search field runs refreshTask through this watcher.
        RunnableTextWatcher textWatcher = new RunnableTextWatcher(refreshTask, 2);
        searchField.addTextChangedListener(textWatcher);
        // This is assigned to panel.infoDialog before the click listener is attached, because that
        // listener dismisses the dialog through this field.
        panel.infoDialog = new AlertDialog.Builder(panel.activity).setTitle(panel.localize("Search categories")).setView(layout).setNegativeButton(panel.localize("Cancel"), null).create();
        list.setOnItemClickListener(new CategorySearchItemClick(panel, searchField, results, consumer));
        panel.infoDialog.setOnDismissListener(new DismissHandler(panel, anchorButton, 1));
        // The list is filled once before show, so the dialog opens with entries for the empty
        // search.
        refreshTask.run();
        panel.infoDialog.show();
        Window window = panel.infoDialog.getWindow();
        if (window != null) {
            // The window resizes around the soft keyboard, which starts hidden.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            // The dialog size is taken from the screen in whole pixels: a 1920 by 1080 display
            // gives 1728 by 918.
            int width = panel.activity.getResources().getDisplayMetrics().widthPixels * 90 / 100;
            int height = panel.activity.getResources().getDisplayMetrics().heightPixels * 85 / 100;
            window.setLayout(width, height);
        }
        // Focus starts on the list rather than on the search field.
        list.requestFocus();
    }
}

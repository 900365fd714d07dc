package app.ui2;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;

import com.garudaplayer.pro.MainActivity;

/**
 * D-pad UP/DOWN in the search field: hide the keyboard and move focus to the
 * view above or to the list below.  Everything else is left to normal focus traversal.
 */
public final class NavKeyListener implements View.OnKeyListener {

    public final MainActivity activity;
    public final EditText searchField;
    public final View topView;
    public final AbsListView listView;

    public NavKeyListener(MainActivity activity, EditText searchField,
                   View topView, AbsListView listView) {
        this.activity = activity;
        this.searchField = searchField;
        this.topView = topView;
        this.listView = listView;
    }

    @Override
    public boolean onKey(View v, int key, KeyEvent event) {
        // Other keys return false so normal focus traversal and text entry still handle them.
        if (key != KeyEvent.KEYCODE_DPAD_UP && key != KeyEvent.KEYCODE_DPAD_DOWN) return false;
        // Only the press moves focus, but the release is still consumed below, so the search field
        // never gets half of the key.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The input method service can be absent, and then only the focus move happens.
            if (imm != null) imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
            (key == KeyEvent.KEYCODE_DPAD_UP ? topView : listView).requestFocus();
        }
        return true;
    }
}

/*
 * Key listener that sends focus from a list back to its search field: on DPAD_UP while the list's
 * selection is at position 0 or unset, it requests focus on the field and consumes the event. The
 * three mode branches behave the same; mode only selects which copy runs. Every other key returns
 * false, so the list handles it normally.
 */
package app.ui2;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

public final class UpKeyFocusListener implements View.OnKeyListener {
    public final int mode;
    public final EditText searchField;
    public final ListView listView;

    public UpKeyFocusListener(final ListView listView, final EditText searchField, final int mode) {
        this.mode = mode;
        this.listView = listView;
        this.searchField = searchField;
    }

    // Moves focus from the top of the list back to the search field on DPAD_UP
    @Override
    public final boolean onKey(final View view, final int keyCode, final KeyEvent keyEvent) {
        final boolean notHandled = false;
        boolean handled = false;
        switch (this.mode) {
            case 0: {
                // getSelectedItemPosition returns -1 when nothing is selected, so the check covers
                // both the top row and an empty selection.
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP && this.listView.getSelectedItemPosition() <= 0) {
                    // Only the down action moves focus, but the matching up event is still
                    // consumed, so the list sees neither half.
                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        this.searchField.requestFocus();
                    }
                    handled = true;
                }
                return handled;
            }
            case 1: {
                boolean result = notHandled;
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    result = notHandled;
                    if (this.listView.getSelectedItemPosition() <= 0) {
                        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                            this.searchField.requestFocus();
                        }
                        result = true;
                    }
                }
                return result;
            }
            default: {
                boolean consumed = notHandled;
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    consumed = notHandled;
                    if (this.listView.getSelectedItemPosition() <= 0) {
                        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                            this.searchField.requestFocus();
                        }
                        consumed = true;
                    }
                }
                return consumed;
            }
        }
    }
}

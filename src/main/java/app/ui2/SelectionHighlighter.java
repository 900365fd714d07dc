/*
 * Calls ApiClient.setElevated with true for the selected row and false for every other child, or
 * false for all of them when nothing is selected. Only children currently attached to the list are
 * visited, so rows scrolled into view later keep their earlier state.
 */
package app.ui2;

import android.view.View;
import android.widget.AdapterView;

public final class SelectionHighlighter implements AdapterView.OnItemSelectedListener {
    @Override // android.widget.AdapterView.OnItemSelectedListener
    public final void onItemSelected(AdapterView<?> list, View row, int position, long id) {
        for (int i = 0; i < list.getChildCount(); i++) {
            ApiClient.setElevated(list.getChildAt(i), list.getChildAt(i) == row);
        }
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public final void onNothingSelected(AdapterView<?> list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            ApiClient.setElevated(list.getChildAt(i), false);
        }
    }
}

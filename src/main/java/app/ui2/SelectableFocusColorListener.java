/*
 * On focus change, uses the background colour for the button text when it is focused or selected,
 * otherwise the normal text colour, and raises the button only while focused.
 */
package app.ui2;

import android.view.View;
import android.widget.Button;

import com.garudaplayer.pro.MainActivity;

public final class SelectableFocusColorListener implements View.OnFocusChangeListener {
	public final Button button;

	public final void onFocusChange(View view, boolean hasFocus) {
		button.setTextColor(!hasFocus && !selected ? MainActivity.textColor : MainActivity.backgroundColor);
		ApiClient.setElevated(button, hasFocus);
	}

	public final boolean selected;
	public SelectableFocusColorListener(Button button, boolean selected) {
		this.button = button;
		this.selected = selected;
    }
}

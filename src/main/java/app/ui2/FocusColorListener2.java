package app.ui2;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garudaplayer.pro.MainActivity;

public final class FocusColorListener2 implements View.OnFocusChangeListener {
	public final Button button;

	public final void onFocusChange(View view, boolean hasFocus) {
		boolean selected = this.selected;
		TextView textView = this.button;
		// A selected button keeps the focused colour after losing focus; elevation follows focus
		// alone.
		textView.setTextColor(!hasFocus && !selected ? MainActivity.textColor : MainActivity.backgroundColor);
		ApiClient.setElevated(textView, hasFocus);
	}

	public final boolean selected;
	public FocusColorListener2(Button button, boolean selected) {
		this.button = button;
		this.selected = selected;
    }
}

/*
 * Reacts to focus changes by mode. Mode 0 recolours and raises a button. Other modes raise the
 * view and pass the view and its focus state to a BiConsumer.
 */
package app.ui2;

import android.view.View;
import android.widget.Button;

import com.garudaplayer.pro.MainActivity;

import java.util.function.BiConsumer;

public final class FocusColorListener implements View.OnFocusChangeListener {
	public final int mode;
	public final Object target;

    public FocusColorListener(int mode, Object target) {
        this.mode = mode; this.target = target;
    }
    
	@Override
    public final void onFocusChange(View view, boolean focused) {
	    switch (mode) {
            case 0 -> {
                // A focused button takes backgroundColor as its text colour, and an unfocused one
                // takes textColor.
                int color = focused ? MainActivity.backgroundColor : MainActivity.textColor;
                Button button = (Button) target;
                button.setTextColor(color);
                ApiClient.setElevated(button, focused);
            }
            default -> {
                ApiClient.setElevated(view, focused);
                ((BiConsumer) target).accept(view, focused);
            }
        }
	}
}

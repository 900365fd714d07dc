package app.ui2;

import android.view.View;

import app.ui.OptionChooser;
import app.ui.OptionDialogHost;

/**
 * Modes 0 and 1 focus screen button index and open its channel picker. Other modes treat target as
 * an OptionChooser and pick values[index].
 */
public final class ButtonClickAction implements View.OnClickListener {
	public final int mode;
	public final Object target;
	public final int index;

	public ButtonClickAction(int index, int mode, Object target) {
		this.mode = mode; this.target = target; this.index = index;
	}

	@Override
	public final void onClick(View view) {
		int i;
        switch (mode) {
            case 0 -> {
                MultiViewPanel panel = (MultiViewPanel) target;
                panel.screenButtons[index].requestFocus();
                panel.showChannelPicker(index);
            }
            case 1 -> {
                MultiViewPanel panel = (MultiViewPanel) target;
                panel.screenButtons[index].requestFocus();
                panel.showChannelPicker(index);
            }
            default -> {
                OptionChooser adapter = (OptionChooser) target;
                i = adapter.currentIndex;
                int position = index;
                OptionDialogHost holder = adapter.host;
                // Choosing the option already current skips applyOption. The dialog is dismissed
                // either way.
                if (position != i) {
                    OptionDialogHost.applyOption(holder, adapter.values[position]);
                }
                holder.dialog.dismiss();
            }
        }
	}
}

/*
 * Once a dialog is shown, its positive and negative buttons get the activity's button background
 * and a focus listener that swaps their text colour.
 */
package app.ui2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

import com.garudaplayer.pro.MainActivity;

public final class DialogButtonFocusSetup implements DialogInterface.OnShowListener {
	public final MainActivity activity;
	public final AlertDialog dialog;

	public DialogButtonFocusSetup(MainActivity activity, AlertDialog dialog) {
		this.activity = activity; this.dialog = dialog;
	}

	@Override
	public final void onShow(DialogInterface shownDialog) {
		for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
			Button button = dialog.getButton(which);
			// getButton returns null for a button the dialog lacks, so a dialog with only one of
			// the two is handled.
			if (button != null) {
				button.setBackground(activity.buttonBackground(false));
				button.setOnFocusChangeListener(new FocusColorListener(0, button));
			}
		}
	}
}

/*
 * When a dialog closes, focus goes back to the screen button it was opened for, unless the panel's
 * active flag is set.
 */
package app.ui2;

import android.content.DialogInterface;

public final class DismissFocusRestore implements DialogInterface.OnDismissListener {
	public final MultiViewPanel owner;
	public final int screenIndex;

	public DismissFocusRestore(MultiViewPanel owner, int screenIndex) {
		this.owner = owner; this.screenIndex = screenIndex;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		if (!owner.active) {
			owner.screenButtons[screenIndex].requestFocus();
		}
	}
}

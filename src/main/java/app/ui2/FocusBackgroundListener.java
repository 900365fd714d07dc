/*
 * Mirrors a view's focus onto its container. The container's background switches to the panel's
 * focused or normal one, and both the container and the view are raised or lowered.
 */
package app.ui2;

import android.view.View;
import android.widget.LinearLayout;

public final class FocusBackgroundListener implements View.OnFocusChangeListener {
	public final MultiViewPanel owner;
	public final LinearLayout container;

	public FocusBackgroundListener(MultiViewPanel owner, LinearLayout container) {
		this.owner = owner; this.container = container;
	}

	@Override
	public final void onFocusChange(View view, boolean focused) {
		container.setBackground(owner.createButtonBackground(focused));
		ApiClient.setElevated(container, focused);
		ApiClient.setElevated(view, focused);
	}
}

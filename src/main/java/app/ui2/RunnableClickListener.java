/*
 * Click listener that runs its stored Runnable on every click, ignoring the view.
 */
package app.ui2;

import android.view.View;

public final class RunnableClickListener implements View.OnClickListener {
	public final int kind;
	public final Runnable action;

	public final void onClick(View view) {
		action.run();
	}
	
	public RunnableClickListener(Runnable runnable, int kind) {
		this.kind=kind;
		action = runnable;
	}
}

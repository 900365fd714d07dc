/*
 * Applies a category chosen in the search dialog: it stores the choice for the caller, shows it on
 * the anchor button and reruns the refresher.
 */
package app.ui2;

import android.widget.Button;

import java.util.function.Consumer;

public final class CategorySelectedConsumer implements Consumer {
	public final MultiViewPanel owner;
	public final String[] selectionHolder;
	public final Button anchorButton;
	public final UiActionTask refresher;

	public CategorySelectedConsumer(MultiViewPanel owner, String[] selectionHolder, Button anchorButton, UiActionTask refresher) {
		this.owner = owner; this.selectionHolder = selectionHolder; this.anchorButton = anchorButton; this.refresher = refresher;
	}

	@Override
	public final void accept(Object category) {
		String selectedCategory = (String) category;
		selectionHolder[0] = selectedCategory;
		// null stands for no category and is shown as the localized "All bouquets".
		String label = selectedCategory == null ? owner.localize("All bouquets") : selectedCategory;
		anchorButton.setText(label);
		refresher.run();
	}
}

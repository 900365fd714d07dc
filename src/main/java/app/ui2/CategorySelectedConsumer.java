package app.ui2;

import android.widget.Button;

import java.util.function.Consumer;

/**
 * Receives the chosen category. null means no category and is labelled "All bouquets".
 */
public final class CategorySelectedConsumer implements Consumer {
	// Fields
	public final MultiViewPanel owner;
	public final String[] selectionHolder;
	public final Button anchorButton;
	public final UiActionTask refresher;

	// Constructor
	
	public CategorySelectedConsumer(MultiViewPanel owner, String[] selectionHolder, Button anchorButton, UiActionTask refresher) {
		this.owner = owner; this.selectionHolder = selectionHolder; this.anchorButton = anchorButton; this.refresher = refresher;
	}

	// Callback
	
	// (String) selectedCategory
	@Override
	public final void accept(Object x) {
		MultiViewPanel panel = owner;
		String selectedCategory = (String) x;
		// Stored in the shared one-element array before refresher runs, so the new value is in
		// place for the refresh.
		selectionHolder[0] = selectedCategory;
		String label = selectedCategory == null ? panel.localize("All bouquets") : selectedCategory;
		anchorButton.setText(label);
		refresher.run();
	}
}

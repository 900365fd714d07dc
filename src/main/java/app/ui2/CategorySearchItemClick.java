/*
 * Handles a pick in the category search dialog: the dialog closes and the chosen category, or
 * null, goes to the consumer.
 */
package app.ui2;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import java.util.ArrayList;

public final class CategorySearchItemClick implements AdapterView.OnItemClickListener {
	public final MultiViewPanel owner;
	public final EditText searchField;
	public final ArrayList categories;
	public final CategorySelectedConsumer consumer;

	public CategorySearchItemClick(MultiViewPanel owner, EditText searchField, ArrayList categories, CategorySelectedConsumer consumer) {
		this.owner = owner; this.searchField = searchField; this.categories = categories; this.consumer = consumer;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// With an empty search box, row 0 means no category and gives null. Once text is typed,
		// every row, row 0 included, returns that entry of categories.
		String selectedCategory = searchField.getText().toString().trim().isEmpty() && position == 0 ? null : (String) categories.get(position);
		owner.infoDialog.dismiss();
		consumer.accept(selectedCategory);
	}
}

/*
 * Runs the guide populator again each time a spinner item is selected, whatever the position.
 * Clearing the selection does nothing.
 */
package app.ui2;

import android.view.View;
import android.widget.AdapterView;

public final class RunnableSelectionListener implements AdapterView.OnItemSelectedListener {
  public final GuideListPopulator action;

  public RunnableSelectionListener(GuideListPopulator action) {
    this.action = action;
  }

  @Override
  public final void onItemSelected(
      AdapterView adapterView, View view, int position, long id) {
    action.run();
  }

  @Override
  public final void onNothingSelected(AdapterView adapterView) {}
}

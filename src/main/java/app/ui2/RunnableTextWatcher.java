/*
 * Forwards every text change to the wrapped action, once per onTextChanged call. All kinds behave
 * the same, and the before and after callbacks do nothing.
 */
package app.ui2;

import android.text.Editable;
import android.text.TextWatcher;

public final class RunnableTextWatcher implements TextWatcher {
  public final int kind;
  public final Runnable action;

  public RunnableTextWatcher(Runnable action, int kind) {
    this.kind = kind;
    this.action = action;
  }

  private void afterTextChangedKind0(Editable s) {}

  private void afterTextChangedKind1(Editable s) {}

  private void afterTextChangedKind2(Editable s) {}

  private void beforeTextChangedKind0(CharSequence s, int start, int before, int count) {}

  private void beforeTextChangedKind1(CharSequence s, int start, int before, int count) {}

  private void beforeTextChangedKind2(CharSequence s, int start, int before, int count) {}

  @Override
  public final void afterTextChanged(Editable s) {
  }

  @Override
  public final void beforeTextChanged(CharSequence s, int start, int before, int count) {
  }

  @Override
  public final void onTextChanged(CharSequence s, int start, int before, int count) {
    // The action runs on every edit, including programmatic setText changes. Typing a five-letter
    // word runs it five times.
    switch (kind) {
      case 0:
        action.run();
        break;
      case 1:
        action.run();
        break;
      default:
        action.run();
        break;
    }
  }
}

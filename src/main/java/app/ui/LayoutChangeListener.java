package app.ui;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/** Kind 2: when a form's scroll view changes height (the keyboard opens), keeps the focused field in view. */
public final class LayoutChangeListener implements View.OnLayoutChangeListener {
    public final int kind;
    public final Object target;

    public LayoutChangeListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        ViewGroup column = (ViewGroup) target;
        View focused = column.findFocus();
        if (bottom - top == oldBottom - oldTop || focused == null) return;
        Rect area = new Rect();
        focused.getDrawingRect(area);
        column.offsetDescendantRectToMyCoords(focused, area);
        view.post(() -> ((ScrollView) view).requestChildRectangleOnScreen(column, area, false));
    }
}

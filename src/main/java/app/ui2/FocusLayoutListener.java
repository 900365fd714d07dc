/*
 * On each layout pass, dismisses the hint once its view is hidden or has lost focus.
 */
package app.ui2;

import android.view.View;

import com.garudaplayer.pro.MainActivity;

public final class FocusLayoutListener implements android.view.ViewTreeObserver.OnGlobalLayoutListener { public final MainActivity activity; public final View view;
public FocusLayoutListener(MainActivity activity, View view){this.activity=activity; this.view=view;}
@Override public void onGlobalLayout(){MainActivity m=activity; if(!view.isShown()||!view.hasFocus()) m.dismissHint();}
}

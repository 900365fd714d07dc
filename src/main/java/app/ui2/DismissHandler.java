/*
 * Dismiss callback whose kind picks the action: stop a pending countdown, or hand focus back to a
 * button.
 */
package app.ui2;

import android.content.DialogInterface;
import android.widget.Button;

import com.garudaplayer.pro.MainActivity;

public final class DismissHandler implements DialogInterface.OnDismissListener { public final int kind; public final Object source; public final Object target;
public DismissHandler(Object source,Object target,int kind){this.kind=kind;this.source=source;this.target=target;}
@Override public void onDismiss(DialogInterface dialog){ switch(kind){
 // This unschedules the countdown so it stops running once the dialog is closed.
 case 0: MainActivity activity=(MainActivity)source; activity.mainHandler.removeCallbacks((CodeCountdownTask)target); break;
 // Focus goes back only while the panel is not active.
 default: MultiViewPanel panel=(MultiViewPanel)source; if(!panel.active)((Button)target).requestFocus();
}}}

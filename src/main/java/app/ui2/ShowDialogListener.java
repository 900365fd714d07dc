/*
 * Installs EpgSaveClickListener kind 0 on the positive button once the dialog is shown. Setting it
 * on the button itself replaces the dialog's default click handling.
 */
package app.ui2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.garudaplayer.pro.MainActivity;

public final class ShowDialogListener implements android.content.DialogInterface.OnShowListener { public final MainActivity activity; public final AlertDialog dialog; public final EditText urlField;
public ShowDialogListener(MainActivity activity, AlertDialog dialog, EditText urlField){this.activity=activity; this.dialog=dialog; this.urlField=urlField;}
/**
 * The button exists only after show, which is why this runs in onShow.
 */
@Override public void onShow(DialogInterface shownDialog){dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new EpgSaveClickListener(activity,urlField,dialog,0));}
}

/*
 * Wires the add-playlist dialog's positive button once the dialog is shown, passing along the five
 * input fields, the activity and the M3U flag. AddPlaylistClickListener then takes over from the
 * button's default dialog click handling.
 */
package app.ui2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.garudaplayer.pro.MainActivity;

public final class DialogShowListener implements android.content.DialogInterface.OnShowListener {
public final MainActivity activity; public final AlertDialog dialog; public final EditText urlField, nameField, guideField, userField, passwordField; public final boolean isM3u;
public DialogShowListener(AlertDialog dialog, EditText urlField, EditText nameField, EditText guideField, EditText userField, EditText passwordField, MainActivity activity, boolean isM3u){
this.activity=activity; this.dialog=dialog; this.urlField=urlField; this.isM3u=isM3u; this.nameField=nameField; this.guideField=guideField; this.userField=userField; this.passwordField=passwordField;}
/**
 * getButton returns null until the dialog is shown, which is why this runs in onShow.
 */
@Override public void onShow(DialogInterface shownDialog){dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new AddPlaylistClickListener(dialog,urlField,nameField,guideField,userField,passwordField,activity,isM3u));}
}

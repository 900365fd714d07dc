package app.ui2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.garudaplayer.pro.MainActivity;

public final class DialogShowListener implements android.content.DialogInterface.OnShowListener {
public final MainActivity activity; public final AlertDialog dialog; public final EditText nameField, urlField, userField, passwordField, portField; public final boolean enabled;
public DialogShowListener(AlertDialog dialog, EditText nameField, EditText urlField, EditText userField, EditText passwordField, EditText portField, MainActivity activity, boolean enabled){
this.activity=activity; this.dialog=dialog; this.nameField=nameField; this.enabled=enabled; this.urlField=urlField; this.userField=userField; this.passwordField=passwordField; this.portField=portField;}
/**
 * The listener is replaced in onShow because the button exists only then. This click then no
 * longer closes the dialog by itself.
 */
@Override public void onShow(DialogInterface d){MainActivity m=activity; dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new AddPlaylistClickListener(dialog,nameField,urlField,userField,passwordField,portField,m,enabled));}
}

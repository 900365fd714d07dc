/*
 * Asks for confirmation before unlinking all browsers, with translated title, message and buttons.
 * Cancel only closes the prompt. Continue runs DialogClickHandler kind 2, which is given the
 * activity and the outer dialog.
 */
package app.ui2;

import android.app.AlertDialog;
import android.view.View;

import app.ui.DialogClickHandler;

import com.garudaplayer.pro.MainActivity;

public final class UnlinkClickListener implements View.OnClickListener { public final MainActivity activity; public final AlertDialog dialog;
public UnlinkClickListener(MainActivity activity, AlertDialog dialog){this.activity=activity;this.dialog=dialog;}
@Override public void onClick(View v){new AlertDialog.Builder(activity).setTitle(ApiClient.translate(activity.language,"Unlink all browsers")).setMessage(ApiClient.translate(activity.language,"This cancels pending deliveries. Playlists already saved on this device will stay.")).setNegativeButton(ApiClient.translate(activity.language,"Cancel"),null).setPositiveButton(ApiClient.translate(activity.language,"Continue"),new DialogClickHandler(activity,dialog,2)).show();}
}

package app.ui2;

import android.content.DialogInterface;

/** Dialog button listener that does nothing. */
public final class NoOpClickListener implements DialogInterface.OnClickListener {
public NoOpClickListener(){}
/**
 * The dialog's own button handling still closes it after the click.
 */
@Override public void onClick(DialogInterface dialog,int which){}
}

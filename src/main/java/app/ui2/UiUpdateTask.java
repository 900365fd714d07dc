package app.ui2;

import android.app.AlertDialog;
import android.media.AudioManager;

import androidx.media3.common.util.Log;

/**
 * Kind 0 sets a dialog's download text, kind 1 handles an AudioManager focus change in value, and
 * any other kind takes the default branch.
 */
public final class UiUpdateTask implements Runnable { public final int kind; public final Object target; public final int value;
/**
 * This constructor always sets kind 2, so it always reaches the default branch.
 */
public UiUpdateTask(y.E_2 m, int id, boolean clear){kind=2; target=m; value=id;}
public UiUpdateTask(int v, int kind, Object t){this.kind=kind; target=t; value=v;}
/**
 * A value of -1 means the total size is unknown.
 */
@Override public void run(){ switch(kind){ case 0: String text = value >= 0 ? value + "%" : "Downloading…"; ((AlertDialog)target).setMessage(text); break; case 1: y.d_2 focus = ((y.c_2)target).b; switch(value){ case AudioManager.AUDIOFOCUS_GAIN: {
    focus.b(2); y.w_2 control = focus.c; if(control!=null){y.z_2 s=control.a; s.S(1,1,s.z());} break; }
    case AudioManager.AUDIOFOCUS_LOSS: { y.w_2 control = focus.c; if(control!=null){y.z_2 s=control.a; s.S(-1,2,s.z());} focus.a(); focus.b(1); break; }
    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: { y.w_2 control = focus.c; if(control!=null){y.z_2 s=control.a; s.S(0,1,s.z());} focus.b(3); break; }
    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: focus.b(4); break;
    default: Log.w("AudioFocusManager","Unknown focus change type: "+value); } break;
 default: y.E_2 sender = (y.E_2)target; int entryValue = sender.g[value].h; z.c_2 reporter = sender.D; reporter.M(reporter.L(), 1033, new y0.c_2(19)); break;
}}}

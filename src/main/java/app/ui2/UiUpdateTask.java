/*
 * Runnable that does one of three jobs on the thread it is posted to, chosen by kind. Kind 0
 * writes a download percent into a dialog. Kind 1 applies an audio focus change to the player and
 * the focus state. Kind 2, set by the first constructor, sends a renderer-ready analytics event.
 */
package app.ui2;

import android.app.AlertDialog;
import android.media.AudioManager;

import androidx.media3.common.util.Log;
import androidx.media3.exoplayer.analytics.AnalyticsListener;

public final class UiUpdateTask implements Runnable { public final int kind; public final Object target; public final int value;
public UiUpdateTask(exoplayer.ExoPlayerImplInternal playerInternal, int rendererIndex, boolean isRendererReady){kind=2; target=playerInternal; value=rendererIndex;}
/**
 * value holds a percent for kind 0, a focus change code for kind 1 and a renderer index otherwise.
 */
public UiUpdateTask(int value, int kind, Object target){this.kind=kind; this.target=target; this.value=value;}
/**
 * A negative value, such as the -1 ApkDownloadTask sends when the length is unknown, shows the
 * text instead of a percent.
 */
@Override public void run(){ switch(kind){ case 0: String text = value >= 0 ? value + "%" : "Downloading…"; ((AlertDialog)target).setMessage(text); break; case 1: audiofocus.AudioFocusManager focus = ((audiofocus.AudioFocusListener)target).manager; switch(value){ case AudioManager.AUDIOFOCUS_GAIN: {
    // Gaining focus sets state 2 and passes 1 with the current play-when-ready flag to the player.
    focus.setAudioFocusState(2); audiofocus.PlayerControl control = focus.playerControl; if(control!=null){player.engine.PlaybackController player=control.player; player.updatePlayWhenReady(1,1,player.getPlayWhenReady());} break; }
    // On permanent loss the player gets -1, focus is given up, and then the state becomes 1.
    case AudioManager.AUDIOFOCUS_LOSS: { audiofocus.PlayerControl control = focus.playerControl; if(control!=null){player.engine.PlaybackController player=control.player; player.updatePlayWhenReady(-1,2,player.getPlayWhenReady());} focus.abandonAudioFocusIfHeld(); focus.setAudioFocusState(1); break; }
    // Transient loss passes 0 and keeps focus, setting state 3.
    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: { audiofocus.PlayerControl control = focus.playerControl; if(control!=null){player.engine.PlaybackController player=control.player; player.updatePlayWhenReady(0,1,player.getPlayWhenReady());} focus.setAudioFocusState(3); break; }
    // Ducking changes only the state; the player is not called.
    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: focus.setAudioFocusState(4); break;
    default: Log.w("AudioFocusManager","Unknown focus change type: "+value); } break;
 // The analytics event is stamped with the time generateEventTime returns when it runs.
 default: exoplayer.ExoPlayerImplInternal playerInternal = (exoplayer.ExoPlayerImplInternal)target; int trackType = playerInternal.renderers[value].trackType; reporting.DefaultAnalyticsCollector reporter = playerInternal.analyticsCollector; reporter.sendEvent(reporter.generateEventTime(), AnalyticsListener.EVENT_RENDERER_READY_CHANGED, new player.event.EventCallback(19)); break;
}}}

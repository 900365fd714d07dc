package player.internal;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.widget.ImageView;

import app.ui2.ImageLoader;
import app.ui2.Playlist;

import com.garudaplayer.pro.MainActivity;

import java.util.List;

/**
 * Runs on the UI thread. Kind 1 shows a loaded image if its view still waits for that address;
 * kind 2 hands a freshly loaded playlist to the screen while it is saved for offline use.
 */
public final class BitmapDisplayTask implements Runnable { public final int kind; public final Object first, second, third, fourth;
public BitmapDisplayTask(Object first, Object second, Object third, Object fourth, int kind){this.first=first; this.second=second; this.third=third; this.fourth=fourth; this.kind=kind;}
@Override public void run(){ switch(kind){
 case 1: { ImageLoader loader=(ImageLoader) first; ImageView view=(ImageView) third;
    // The view may have been reused for another address while the image loaded.
    if(!loader.paused && second.equals(view.getTag())) view.setImageBitmap((Bitmap) fourth); break; }
 default: { MainActivity activity=(MainActivity) first; Dialog dialog=(Dialog) fourth;
    if(dialog.isShowing()) dialog.dismiss();
    activity.activePlaylist=(Playlist) second; activity.channels.clear(); activity.channels.addAll((List) third);
    activity.episodeCache.clear(); activity.selectedSeries=null;
    // Cleared again by ActivityActionTask kind 1 once the offline copy is written.
    activity.savingPlaylist=true; activity.showHome(); }
}}}

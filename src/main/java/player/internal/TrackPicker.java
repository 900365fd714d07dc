package player.internal;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.media3.common.Player;
import androidx.media3.common.Tracks;
import androidx.media3.ui.TrackSelectionView;

import app.ui.DialogClickHandler;
import app.ui.ListenerEvent;

import com.garudaplayer.pro.R;

import java.util.ArrayList;

/**
 * Builds the audio or subtitle track dialog over a player; fromUrl instead splits an M3U export
 * address into the provider API's server, username and password.
 */
public final class TrackPicker { public final Object trackUpdate; public String server, username, password;
public TrackPicker(Context context, String title, Player player, int trackType){trackUpdate=new ListenerEvent(trackType,0,player);}
private TrackPicker(String server, String username, String password){this(null,null,null,0); this.server=server; this.username=username; this.password=password;}

/** Fills the dialog's track view with the player's current groups of the type and its selection; OK applies the choice (mode 0). */
public DialogClickHandler createHandler(View view){
    ListenerEvent update=(ListenerEvent) trackUpdate; Player player=(Player) update.value;
    ArrayList<Tracks.Group> groups=new ArrayList<>();
    for(Tracks.Group group:player.getCurrentTracks().getGroups()) if(group.getType()==update.index) groups.add(group);
    TrackSelectionView trackView=view.findViewById(R.id.track_selection_view);
    trackView.init(groups,player.getTrackSelectionParameters().disabledTrackTypes.contains(update.index),player.getTrackSelectionParameters().overrides,null,null);
    return new DialogClickHandler(this,trackView,0);
}

/** {@code http://host:port/get.php?username=U&password=P&type=m3u} gives server {@code http://host:port}; null without both credentials. */
public static TrackPicker fromUrl(String url){
    Uri uri=Uri.parse(url); String path=uri.getEncodedPath();
    if(uri.getHost()==null || path==null || !path.endsWith("/get.php")) return null;
    String username=uri.getQueryParameter("username"), password=uri.getQueryParameter("password");
    if(TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) return null;
    return new TrackPicker(uri.getScheme()+"://"+uri.getEncodedAuthority()+path.substring(0,path.length()-8),username,password);
}}

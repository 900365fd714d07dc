package exoplayer;

// Stand-in for a media library internal: the player.
public class ExoPlayerImpl { public void updatePlayWhenReady(int command, int reason, boolean playWhenReady){} public boolean getPlayWhenReady(){return false;} }

package player.internal;

import android.graphics.Bitmap;

import androidx.media3.ui.PlayerView;

// Stand-in for a media library internal: the player view's image output.
public class ImageOutput { public static void onImageAvailable(PlayerView view, Bitmap bitmap){} }

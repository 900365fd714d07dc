package app.ui;

import android.widget.PopupWindow;

// Stand-in for a media library internal: the player controls (settings window, speed setter).
public class PlayerControls { public PopupWindow settingsWindow; public static void setPlaybackSpeed(PlayerControls controls, float speed){} }

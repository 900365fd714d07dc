package app.ui;

import android.widget.PopupWindow;

// Stand-in for a media library internal: the player controls.
public class OptionDialogHost { public PopupWindow dialog; public static void applyOption(OptionDialogHost host, float value){} }

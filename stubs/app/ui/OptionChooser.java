package app.ui;

// Stand-in for a media library internal: the player controls' speed list.
public class OptionChooser { public int currentIndex; public OptionDialogHost host; public float[] values; }

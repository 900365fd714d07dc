package reporting;

// Stand-in for a media library internal: the analytics collector.
public class ErrorReporter { public media.PlayerController player; public selection.SelectionState selectionState; }

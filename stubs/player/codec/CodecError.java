package player.codec;

// Stand-in for a media library internal: the codec exception.
public class CodecError extends Exception {}

package playlist;

import parsing.Parser;

/**
 * Both methods return a Parser.
 */
public interface ChannelItem {

  Parser getStream();

  Parser resolve(Playlist playlist, MediaPlaylist callback);
}

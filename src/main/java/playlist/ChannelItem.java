package playlist;

import androidx.media3.exoplayer.upstream.ParsingLoadable.Parser;

/**
 * Both methods return a Parser.
 */
public interface ChannelItem {

  Parser getStream();

  Parser resolve(Playlist playlist, MediaPlaylist callback);
}

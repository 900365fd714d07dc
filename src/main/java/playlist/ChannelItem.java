/*
 * Declares two factories for media3 playlist parsers: one takes no context, and the other takes
 * the multivariant playlist and the previous media playlist.
 */
package playlist;

import androidx.media3.exoplayer.hls.playlist.HlsMediaPlaylist;
import androidx.media3.exoplayer.upstream.ParsingLoadable.Parser;

public interface ChannelItem {

  Parser createPlaylistParser();

  Parser createPlaylistParser(Playlist multivariantPlaylist, HlsMediaPlaylist previousMediaPlaylist);
}

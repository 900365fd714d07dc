package playlist;

import static androidx.media3.exoplayer.hls.playlist.HlsMultivariantPlaylist.GROUP_INDEX_AUDIO;
import static androidx.media3.exoplayer.hls.playlist.HlsMultivariantPlaylist.GROUP_INDEX_SUBTITLE;
import static androidx.media3.exoplayer.hls.playlist.HlsMultivariantPlaylist.GROUP_INDEX_VARIANT;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import androidx.media3.common.Format;
import androidx.media3.common.StreamKey;
import androidx.media3.exoplayer.hls.playlist.HlsMultivariantPlaylist.Rendition;
import androidx.media3.exoplayer.hls.playlist.HlsMultivariantPlaylist.Variant;
import androidx.media3.exoplayer.hls.playlist.HlsPlaylist;

/**
 * Immutable playlist view whose mediaPlaylistUrls lists each distinct URL across all five stream
 * lists, in first-seen order.
 */
public final class Playlist extends HlsPlaylist {
  public static final Playlist EMPTY =
      new Playlist(
          "",
          Collections.emptyList(),
          Collections.emptyList(),
          Collections.emptyList(),
          Collections.emptyList(),
          Collections.emptyList(),
          Collections.emptyList(),
          null,
          Collections.emptyList(),
          false,
          Collections.emptyMap(),
          Collections.emptyList());

  public final List mediaPlaylistUrls;
  public final List variants;
  public final List audios;
  public final List subtitles;
  public final Format muxedAudioFormat;
  public final List muxedCaptionFormats;
  public final Map variableDefinitions;
  public final List sessionKeyDrmInitData;

  public Playlist(
      String baseUri,
      List tags,
      List variants,
      List videos,
      List audios,
      List subtitles,
      List closedCaptions,
      Format muxedAudioFormat,
      List muxedCaptionFormats,
      boolean hasIndependentSegments,
      Map variableDefinitions,
      List sessionKeyDrmInitData) {
    super(baseUri, tags, hasIndependentSegments);
    // Variant URLs go first, then video, audio, subtitle and closed caption URLs, skipping repeats:
    // variants [a, b] and audios [b, c] give [a, b, c].
    ArrayList uris = new ArrayList<>();
    for (int index = 0; index < variants.size(); index++) {
      // Variants must hold Variant and the other lists Rendition elements; any other element type
      // throws ClassCastException here.
      Uri uri = ((Variant) variants.get(index)).url;
      if (!uris.contains(uri)) {
        uris.add(uri);
      }
    }
    // Videos and closed captions add URLs even though no field keeps those lists.
    addUniqueUris(videos, uris);
    addUniqueUris(audios, uris);
    addUniqueUris(subtitles, uris);
    addUniqueUris(closedCaptions, uris);

    this.mediaPlaylistUrls = Collections.unmodifiableList(uris);
    this.variants = Collections.unmodifiableList(variants);
    Collections.unmodifiableList(videos);
    this.audios = Collections.unmodifiableList(audios);
    this.subtitles = Collections.unmodifiableList(subtitles);
    Collections.unmodifiableList(closedCaptions);
    this.muxedAudioFormat = muxedAudioFormat;
    // Only muxedCaptionFormats may be null, and it stays null; the other lists and the map may not.
    this.muxedCaptionFormats = muxedCaptionFormats != null ? Collections.unmodifiableList(muxedCaptionFormats) : null;
    this.variableDefinitions = Collections.unmodifiableMap(variableDefinitions);
    this.sessionKeyDrmInitData = Collections.unmodifiableList(sessionKeyDrmInitData);
  }

  public static void addUniqueUris(List renditions, ArrayList uris) {
    for (int itemIndex = 0; itemIndex < renditions.size(); itemIndex++) {
      Uri uri = ((Rendition) renditions.get(itemIndex)).url;
      if (!uris.contains(uri)) {
        uris.add(uri);
      }
    }
  }

  /**
   * Keeps the item at position i when some stream key has this group index and stream index i,
   * e.g. keys (1,0) and (1,2) keep items 0 and 2. Item order is kept, and the break adds each
   * item at most once.
   */
  public static ArrayList filterByType(List items, int groupIndex, List streamKeys) {
    ArrayList filtered = new ArrayList<>(streamKeys.size());
    for (int itemIndex = 0; itemIndex < items.size(); itemIndex++) {
      Object item = items.get(itemIndex);
      for (int keyIndex = 0; keyIndex < streamKeys.size(); keyIndex++) {
        StreamKey streamKey = (StreamKey) streamKeys.get(keyIndex);
        if (streamKey.groupIndex == groupIndex && streamKey.streamIndex == itemIndex) {
          filtered.add(item);
          break;
        }
      }
    }
    return filtered;
  }

  @Override
  public final HlsPlaylist copy(List streamKeys) {
    // Variants, audios and subtitles are filtered by group index; videos and closed captions
    // always come back empty.
    ArrayList filteredVariants = filterByType(variants, GROUP_INDEX_VARIANT, streamKeys);
    List filteredVideos = Collections.emptyList();
    ArrayList filteredAudios = filterByType(audios, GROUP_INDEX_AUDIO, streamKeys);
    ArrayList filteredSubtitles = filterByType(subtitles, GROUP_INDEX_SUBTITLE, streamKeys);
    List filteredClosedCaptions = Collections.emptyList();
    // The copy keeps this playlist's own variable definitions and DRM data, not the stream keys.
    return new Playlist(
        baseUri,
        tags,
        filteredVariants,
        filteredVideos,
        filteredAudios,
        filteredSubtitles,
        filteredClosedCaptions,
        muxedAudioFormat,
        muxedCaptionFormats,
        hasIndependentSegments,
        this.variableDefinitions,
        this.sessionKeyDrmInitData);
  }
}

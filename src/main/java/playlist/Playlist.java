package playlist;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import androidx.media3.common.StreamKey;
import androidx.media3.common.Format;

/**
 * Immutable playlist view whose uris field lists each distinct URI found across all five item
 * lists, in first-seen order.
 */
public final class Playlist extends BasePlaylist {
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

  public final List uris;
  public final List primaryItems;
  public final List secondaryItems;
  public final List tertiaryItems;
  public final Format header;
  public final List extras;
  public final Map options;
  public final List tags;

  public Playlist(
      String name,
      List items,
      List primaryItems,
      List quaternaryItems,
      List secondaryItems,
      List tertiaryItems,
      List quinaryItems,
      Format header,
      List extras,
      boolean audioOnly,
      Map options,
      List tags) {
    super(name, items, audioOnly);
    // Primary URIs go first, then quaternary, secondary, tertiary and quinary, skipping repeats:
    // primary [a, b] and secondary [b, c] give [a, b, c].
    ArrayList uris = new ArrayList<>();
    for (int index = 0; index < primaryItems.size(); index++) {
      // Primary items must be MediaSource and the other lists LinkSource; any other element type
      // throws ClassCastException here.
      Uri uri = ((MediaSource) primaryItems.get(index)).uri;
      if (!uris.contains(uri)) {
        uris.add(uri);
      }
    }
    // Quaternary and quinary items add URIs even though no field keeps those lists.
    addUniqueUris(quaternaryItems, uris);
    addUniqueUris(secondaryItems, uris);
    addUniqueUris(tertiaryItems, uris);
    addUniqueUris(quinaryItems, uris);

    this.uris = Collections.unmodifiableList(uris);
    this.primaryItems = Collections.unmodifiableList(primaryItems);
    Collections.unmodifiableList(quaternaryItems);
    this.secondaryItems = Collections.unmodifiableList(secondaryItems);
    this.tertiaryItems = Collections.unmodifiableList(tertiaryItems);
    Collections.unmodifiableList(quinaryItems);
    this.header = header;
    // Only extras may be null, and it stays null; every other list and the map must be non-null.
    this.extras = extras != null ? Collections.unmodifiableList(extras) : null;
    this.options = Collections.unmodifiableMap(options);
    this.tags = Collections.unmodifiableList(tags);
  }

  public static void addUniqueUris(List items, ArrayList uris) {
    for (int itemIndex = 0; itemIndex < items.size(); itemIndex++) {
      Uri uri = ((LinkSource) items.get(itemIndex)).uri;
      if (!uris.contains(uri)) {
        uris.add(uri);
      }
    }
  }

  /**
   * Keeps the item at position i when some tag has this type and index i, e.g. tags (1,0) and
   * (1,2) keep items 0 and 2. Item order is kept, and the break adds each item at most once.
   */
  public static ArrayList filterByType(List items, int type, List tags) {
    ArrayList filtered = new ArrayList<>(tags.size());
    for (int itemIndex = 0; itemIndex < items.size(); itemIndex++) {
      Object item = items.get(itemIndex);
      for (int tagIndex = 0; tagIndex < tags.size(); tagIndex++) {
        StreamKey tag = (StreamKey) tags.get(tagIndex);
        if (tag.groupIndex == type && tag.streamIndex == itemIndex) {
          filtered.add(item);
          break;
        }
      }
    }
    return filtered;
  }

  @Override
  public final Object copyWithFilter(List tags) {
    // Type 0 selects primary, 1 secondary and 2 tertiary items; quaternary and quinary lists
    // always come back empty.
    ArrayList filteredPrimaryItems = filterByType(primaryItems, 0, tags);
    List filteredQuaternaryItems = Collections.emptyList();
    ArrayList filteredSecondaryItems = filterByType(secondaryItems, 1, tags);
    ArrayList filteredTertiaryItems = filterByType(tertiaryItems, 2, tags);
    List filteredQuinaryItems = Collections.emptyList();
    // The copy keeps this playlist's own options and tags, not the tags used for filtering.
    return new Playlist(
        name,
        items,
        filteredPrimaryItems,
        filteredQuaternaryItems,
        filteredSecondaryItems,
        filteredTertiaryItems,
        filteredQuinaryItems,
        header,
        extras,
        audioOnly,
        this.options,
        this.tags);
  }
}

/*
 * Immutable record of one track's kind, index, MIME type and language, together with two shared
 * KeyComparator instances built with arguments 1 and 2.
 */
package app.ui;

import util.KeyComparator;

public final class TrackInfo {

    public static final KeyComparator MAIN_ROLE = new KeyComparator(1);

    public static final KeyComparator ALT_ROLE = new KeyComparator(2);

    public TrackInfo(int kind, int index, String mimeType, String language) {
        this.kind = kind;
        this.index = index;
        this.mimeType = mimeType;
        this.language = language;
    }

    public final int kind;

    public final int index;

    public final String mimeType;

    public final String language;
}

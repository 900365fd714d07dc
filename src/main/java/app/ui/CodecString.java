package app.ui;

import androidx.media3.common.util.ParsableByteArray;

import java.io.IOException;
import java.util.Iterator;
import java.util.Objects;

/** Holds a codec string, or the separator used by {@link #appendJoined}. */
public final class CodecString {

    public final String codecs;

    /**
     * The boolean is not read; this constructor only skips the null check.
     */
    public CodecString(String codecs, boolean unchecked) {
        this.codecs = codecs;
    }

    public CodecString(String codecs) {
        Objects.requireNonNull(codecs);
        this.codecs = codecs;
    }

    /**
     * Builds a {@code dvhe}, {@code hev1} or {@code avc3} codec string from a profile and level record.
     *
     * @param sps The record to read, starting two bytes before the profile byte.
     * @return The codec string, or {@code null} if the profile is not supported.
     */
    public static CodecString fromNalUnit(ParsableByteArray sps) {
        sps.skipBytes(2);

        // Profile is the upper 7 bits of the first byte; level takes its lowest bit and 5 bits of the next.
        int profileTierLevelByte = sps.readUnsignedByte();
        int codecProfile = profileTierLevelByte >> 1;
        // Level is ((next >> 3) & 0x1f) | (low bit << 5). For example, bytes 0x10 and 0x30 give
        // profile 8 and level 6, so "hev1.08.06".
        int codecLevel = sps.readUnsignedByte() >> 3 & 0x1f | (profileTierLevelByte & 1) << 5;
        String codecPrefix;
        if (codecProfile == 4 || codecProfile == 5 || codecProfile == 7) {
            codecPrefix = "dvhe";
        } else if (codecProfile == 8) {
            codecPrefix = "hev1";
        } else if (codecProfile == 9) {
            codecPrefix = "avc3";
        } else {
            return null;
        }

        // Accepted profiles are single digits, so ".0" makes two digits. Levels of 10 or more are
        // not padded: level 12 gives ".12".
        return new CodecString(codecPrefix + ".0" + codecProfile + (codecLevel >= 10 ? "." : ".0") + codecLevel, false);
    }

    /**
     * codecs is the separator. An empty iterator appends nothing; a null element throws
     * NullPointerException.
     */
    public void appendJoined(StringBuilder builder, Iterator parts) {
        try {
            if (parts.hasNext()) {
                Object first = parts.next();
                Objects.requireNonNull(first);
                ((Appendable) builder).append(first instanceof CharSequence ? (CharSequence) first : first.toString());
                while (parts.hasNext()) {
                    ((Appendable) builder).append(this.codecs);
                    Object part = parts.next();
                    Objects.requireNonNull(part);
                    ((Appendable) builder).append(part instanceof CharSequence ? (CharSequence) part : part.toString());
                }
            }
        } catch (IOException e) {
            // StringBuilder appends never throw IOException, so reaching this is an error.
            throw new AssertionError(e);
        }
    }
}

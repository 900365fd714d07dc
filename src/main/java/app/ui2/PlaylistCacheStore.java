/*
 * Saves and loads playlist catalogues and per-series episode lists as AES-GCM encrypted files in
 * the app's files directory. One AES key, held in the Android Keystore under a fixed alias, is
 * used and is created on first use. Saving runs saveCatalogue or saveEpisodes, then
 * writeEncryptedCache, which writes the IV and streams writeCache's binary records through the
 * cipher into a temporary file that is then renamed over the target. Loading runs the reverse path
 * through readEncryptedCache, which decrypts the whole file into memory, and readCache, which
 * parses it with readField. Progress goes out as percentages through an IntConsumer.
 */
package app.ui2;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import androidx.media3.common.MimeTypes;
import androidx.media3.common.util.Log;
import androidx.media3.common.util.Util;
import androidx.media3.exoplayer.mediacodec.DefaultMediaCodecAdapterFactory;
import androidx.media3.exoplayer.mediacodec.MediaCodecAdapter;
import androidx.media3.exoplayer.mediacodec.SynchronousMediaCodecAdapter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.function.IntConsumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import org.json.JSONException;
import org.json.JSONObject;

import player.internal.CacheResult;

public final class PlaylistCacheStore implements MediaCodecAdapter.Factory
{
    /**
     * Supplies the files directory for every cache file and the package manager for createAdapter,
     * which is the only method that tolerates a null context.
     */
    public final Context context;

    public PlaylistCacheStore(Context context)
    {
        this.context = context;
    }

    /**
     * Cache layout: int version 1, the JSON field, an int record count, then for each record 12
     * length-prefixed UTF-8 strings and an int of archive days. This must stay in step with writeCache.
     */
    public static CacheResult readCache(
            DataInputStream stream,
            ProgressForwarder progressReporter)
            throws IOException
    {
        // Files in any other format version are refused outright rather than misread.
        if (stream.readInt() != 1)
        {
            throw new IOException("Unsupported cache");
        }

        String json = readField(stream);
        // The count is checked against 0 to 1,000,000 before the list is sized with it, so a
        // corrupt value cannot demand a huge allocation.
        int count = stream.readInt();

        if (count < 0 || count > 1000000)
        {
            throw new IOException("Invalid cached count");
        }

        ArrayList<Channel> channels = new ArrayList<Channel>(count);

        for (int i = 0; i < count; i++)
        {
            String[] fields =
                    new String[12];

            for (int f = 0; f < fields.length; f++)
            {
                fields[f] = readField(stream);
            }

            // By writeCache's layout these indices are title, url, group, logo, type and seriesId,
            // passed in that order. Any change to the field order must be made in both methods.
            Channel channel = new Channel(
                    fields[0],
                    fields[5],
                    fields[7],
                    fields[6],
                    fields[4],
                    fields[2]
            );

            channel.streamId = fields[1];
            channel.catchupType = fields[3];
            channel.epgChannelId = fields[8];
            channel.catchupSource = fields[9];
            channel.referrer = fields[10];
            channel.userAgent = fields[11];
            // archiveDays follows the 12 strings of each record, matching the int that writeCache
            // puts after them.
            channel.archiveDays = stream.readInt();

            channels.add(channel);

            // Progress goes out about every hundredth record, or on every record when count is
            // below 100. Each value is 1 + (i + 1) * 98 / count, so with 1000 records i = 0 sends
            // 1, and i = 990 sends 1 + 97118 / 1000 = 98.
            if (i % Math.max(1, count / 100) == 0)
            {
                progressReporter.accept(1 + (int) ((((long) i + 1L) * 98L) / Math.max(1, count)));
            }
        }

        // Any byte left after the last record means the cache is corrupt.
        if (stream.read() != -1)
        {
            throw new IOException("Invalid cache trailer");
        }

        return new CacheResult(json, channels, 7);
    }

    public static void writeCache(
            DataOutputStream stream,
            String json,
            java.util.List<Channel> items,
            IntConsumer consumer)
            throws IOException
    {
        // Each field, the JSON included, is written as an int byte length followed by its UTF-8
        // bytes, the same form that readField reads back.
        stream.writeInt(1);
        byte[] jsonBytes = json.getBytes("UTF-8");
        stream.writeInt(jsonBytes.length);
        stream.write(jsonBytes);
        stream.writeInt(items.size());

        int written = 0;
        int lastPercent = -1;

        for (Channel item : items)
        {
            // The array order is the record layout readCache relies on. Every field must be
            // non-null, since getBytes is called on each one.
            String[] fields =
                    new String[12];
            fields[0] = item.title;
            fields[1] = item.streamId;
            fields[2] = item.seriesId;
            fields[3] = item.catchupType;
            fields[4] = item.type;
            fields[5] = item.url;
            fields[6] = item.logo;
            fields[7] = item.group;
            fields[8] = item.epgChannelId;
            fields[9] = item.catchupSource;
            fields[10] = item.referrer;
            fields[11] = item.userAgent;

            for (String field : fields)
            {
                byte[] bytes = field.getBytes("UTF-8");
                stream.writeInt(bytes.length);
                stream.write(bytes);
            }

            stream.writeInt(item.archiveDays);

            written++;

            // Writing covers 0 to 95 percent, and a value is sent only when it rises. With 200
            // items, the first sends 0 (95 / 200 = 0) and the third sends 1 (285 / 200).
            int percent = (int) (((long) written * 95L) / Math.max(1, items.size()));

            if (percent > lastPercent)
            {
                lastPercent = percent;
                consumer.accept(percent);
            }
        }
    }

    public static CacheResult readEncryptedCache(
            File file,
            SecretKey key,
            IntConsumer consumer)
            throws IOException,
            InvalidAlgorithmParameterException,
            InvalidKeyException,
            NoSuchAlgorithmException,
            BadPaddingException,
            IllegalBlockSizeException,
            NoSuchPaddingException
    {
        // Progress during a read runs as follows: 1 at the start, up to 64 while decrypting, 65
        // once decryption ends, then readCache's values through a ProgressForwarder, and 99 when
        // parsing finishes.
        consumer.accept(1);

        Cipher cipher =
                Cipher.getInstance("AES/GCM/NoPadding");

        try (FileInputStream input = new FileInputStream(file))
        {
            // File layout: a 12-byte GCM IV followed by the encrypted payload.
            byte[] iv = new byte[12];

            // If the first read returns fewer than 12 bytes, the file is refused as invalid.
            if (input.read(iv) != iv.length)
            {
                throw new IOException("Invalid cache");
            }

            cipher.init(
                    Cipher.DECRYPT_MODE,
                    key,
                    new GCMParameterSpec(128, iv)
            );

            // This is the payload length without the IV, kept at least 1 so the percentage below
            // never divides by zero for a file that holds only the IV.
            long fileLength =
                    Math.max(1L, file.length() - iv.length);

            byte[] buffer =
                    new byte[65536];

            java.util.List<InputStream> streams = new ArrayList<InputStream>();
            long read = 0L;
            int lastPercent = 1;

            int count;

            // Decrypted chunks are queued as in-memory streams. update may return nothing, in
            // which case nothing is queued.
            while ((count = input.read(buffer)) != -1)
            {
                byte[] output =
                        cipher.update(buffer, 0, count);

                if (output != null && output.length > 0)
                {
                    streams.add(new ByteArrayInputStream(output));
                }

                read += count;

                // Decryption maps onto 2 to 64 percent. Halfway through the payload, read * 63 /
                // fileLength is 31, which sends 32.
                int percent = 1 + (int) Math.min(63L, read * 63L / fileLength);

                if (percent > lastPercent)
                {
                    lastPercent = percent;

                    consumer.accept(percent);
                }
            }

            // doFinal checks the GCM tag and throws if the file was altered or written under
            // another key, so readCache only parses data that has passed that check.
            byte[] finalOutput =
                    cipher.doFinal();

            if (finalOutput != null && finalOutput.length > 0)
            {
                streams.add(new ByteArrayInputStream(finalOutput));
            }

            consumer.accept(65);

            // The queued chunks are read back in order as one stream, which means the whole
            // plaintext is held in memory while it is parsed.
            try (DataInputStream stream = new DataInputStream(
                    new BufferedInputStream(
                            new SequenceInputStream(
                                    Collections.enumeration(streams)
                            )
                    )
            ))
            {
                CacheResult result = readCache(
                        stream,
                        new ProgressForwarder(0, consumer)
                );

                consumer.accept(99);

                return result;
            }
        }
    }

    public static String readField(DataInputStream stream)
            throws IOException
    {
        int length = stream.readInt();

        // Lengths outside 0 to 8,388,608 bytes (8 MiB) are refused before the buffer is allocated,
        // and readFully throws if the stream ends early.
        if (length < 0 || length > 8388608)
        {
            throw new IOException("Invalid cached field");
        }

        byte[] buffer = new byte[length];
        stream.readFully(buffer);

        return new String(buffer, "UTF-8");
    }

    public static void writeEncryptedCache(
            File file,
            SecretKey key,
            String json,
            java.util.List<Channel> items,
            IntConsumer consumer)
            throws IOException,
            InvalidKeyException,
            NoSuchAlgorithmException,
            NoSuchPaddingException
    {
        // An empty list is refused, so an existing file is never replaced by an empty snapshot.
        if (items.isEmpty())
        {
            throw new IOException("Cannot replace a playlist with an empty snapshot");
        }

        // Data goes to a sibling ".tmp" file first, so the target keeps its old contents until the
        // rename succeeds.
        File temporary = new File(file.getPath() + ".tmp");

        Cipher cipher =
                Cipher.getInstance("AES/GCM/NoPadding");
        // Initialising without parameters lets the cipher generate a fresh IV for this file. getIV
        // returns it, and it is written unencrypted as the first 12 bytes, where
        // readEncryptedCache expects it.
        cipher.init(Cipher.ENCRYPT_MODE, key);

        try (FileOutputStream output = new FileOutputStream(temporary))
        {
            output.write(cipher.getIV());

            try (DataOutputStream stream = new DataOutputStream(
                    new BufferedOutputStream(
                            new CipherOutputStream(
                                    new FlushOnCloseStream(output),
                                    cipher
                            ),
                            256 * 1024
                    )
            ))
            {
                // Closing this stream chain closes the CipherOutputStream, which finishes the
                // cipher and writes the GCM tag. That has to happen before the sync below.
                writeCache(
                        stream,
                        json,
                        items,
                        consumer
                );
            }

            consumer.accept(97);

            // The written bytes are forced to storage before the rename, so the renamed file is
            // not left with data still unwritten.
            output.getFD().sync();
        }
        catch (Exception exception)
        {
            // Any failure removes the partial temporary file and rethrows the original exception
            // unchanged.
            temporary.delete();
            throw exception;
        }

        // If the rename fails, the temporary file is removed and the save fails with an
        // IOException.
        if (!temporary.renameTo(file))
        {
            temporary.delete();
            throw new IOException("Could not save catalogue");
        }

        consumer.accept(100);
    }

    public void clearCache(Playlist playlist)
    {
        // Deletes every file in the files directory that EpisodeFileFilter accepts for this
        // playlist. listFiles returns null if the directory cannot be listed, and failed deletions
        // are ignored.
        File[] files = context.getFilesDir().listFiles(new EpisodeFileFilter(this, playlist));

        if (files != null)
        {
            for (File file : files)
            {
                file.delete();
            }
        }
    }

    public File episodesFile(Playlist playlist, String seriesId)
    {
        // The episodes file name extends the catalogue file name with ".episodes_" and a SHA-256
        // hex of the series id, so each series of a playlist gets its own file.
        return new File(context.getFilesDir(), catalogueFile(playlist).getName() + ".episodes_" + DeviceActivation.sha256Hex(seriesId));
    }

    public File catalogueFile(Playlist playlist)
    {
        StringBuilder stableIdentity = new StringBuilder();
        // The name depends only on these six config values. optString gives "" for a missing key,
        // and any other config keys leave the name unchanged.
        String[] identityKeys = { "playlist_id", "type", "server", "url", "username", "password" };

        for (String key : identityKeys)
        {
            String value =
                    playlist.config.optString(key);
            // Each value is prefixed with its length so different splits cannot produce the same
            // text. For example, "ab" then "c" gives "2:ab1:c", while "a" then "bc" gives
            // "1:a2:bc".
            stableIdentity.append(value.length()).append(':').append(value);
        }

        return new File(context.getFilesDir(), "catalogue_" + DeviceActivation.sha256Hex(stableIdentity.toString()) + ".bin");
    }

    public File legacyCatalogueFile(Playlist playlist)
    {
        // The older name hashes the whole config text, so a change in any config value, or in its
        // key order, gives a different file.
        return new File(context.getFilesDir(), "catalogue_" + DeviceActivation.sha256Hex(playlist.config.toString()) + ".bin");
    }

    public java.util.List<Channel> loadCatalogue(
            Playlist playlist,
            IntConsumer consumer)
            throws IOException,
            InvalidAlgorithmParameterException,
            InvalidKeyException,
            KeyStoreException,
            NoSuchAlgorithmException,
            NoSuchProviderException,
            UnrecoverableEntryException,
            CertificateException,
            BadPaddingException,
            IllegalBlockSizeException,
            NoSuchPaddingException,
            JSONException
    {
        File file =
                catalogueFile(playlist);

        // The current file name is tried first, and the older name only if that file is absent. A
        // null result, not an empty list, means no cache exists.
        if (!file.exists())
        {
            file = legacyCatalogueFile(playlist);
        }

        if (!file.exists())
        {
            return null;
        }

        KeyStore keyStore =
                KeyStore.getInstance("AndroidKeyStore");
        // The Android Keystore must be loaded, with a null parameter, before its entries can be
        // used.
        keyStore.load(null);

        // The key is created on first use with GCM and no padding, matching the
        // "AES/GCM/NoPadding" cipher used for the files. If a file was written under a key that no
        // longer exists, the newly created key fails the tag check in readEncryptedCache.
        if (!keyStore.containsAlias("garuda_playlist_credentials"))
        {
            KeyGenerator generator =
                    KeyGenerator.getInstance(
                            KeyProperties.KEY_ALGORITHM_AES,
                            "AndroidKeyStore"
                    );
            generator.init(
                    new KeyGenParameterSpec.Builder(
                            "garuda_playlist_credentials",
                            KeyProperties.PURPOSE_ENCRYPT
                                    | KeyProperties.PURPOSE_DECRYPT
                    )
                            .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                            .build()
            );
            generator.generateKey();
        }

        KeyStore.SecretKeyEntry entry =
                (KeyStore.SecretKeyEntry) keyStore.getEntry(
                        "garuda_playlist_credentials",
                        null
                );

        CacheResult cache = readEncryptedCache(
                file,
                entry.getSecretKey(),
                consumer
        );
        // The JSON saved with the catalogue is restored into the playlist before the items are
        // returned.
        playlist.restoreFrom(new JSONObject((String) cache.json));

        return (ArrayList) cache.items;
    }

    public java.util.List<Channel> loadEpisodes(
            Playlist playlist,
            String seriesId)
            throws IOException,
            InvalidAlgorithmParameterException,
            InvalidKeyException,
            KeyStoreException,
            NoSuchAlgorithmException,
            NoSuchProviderException,
            UnrecoverableEntryException,
            CertificateException,
            BadPaddingException,
            IllegalBlockSizeException,
            NoSuchPaddingException
    {
        File file =
                episodesFile(playlist, seriesId);

        // Returns null when this series has no saved file.
        if (!file.exists())
        {
            return null;
        }

        KeyStore keyStore =
                KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);

        if (!keyStore.containsAlias("garuda_playlist_credentials"))
        {
            KeyGenerator generator =
                    KeyGenerator.getInstance(
                            KeyProperties.KEY_ALGORITHM_AES,
                            "AndroidKeyStore"
                    );
            generator.init(
                    new KeyGenParameterSpec.Builder(
                            "garuda_playlist_credentials",
                            KeyProperties.PURPOSE_ENCRYPT
                                    | KeyProperties.PURPOSE_DECRYPT
                    )
                            .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                            .build()
            );
            generator.generateKey();
        }

        KeyStore.SecretKeyEntry entry =
                (KeyStore.SecretKeyEntry) keyStore.getEntry(
                        "garuda_playlist_credentials",
                        null
                );

        // Episode loads report no progress, and the stored JSON, which saveEpisodes writes as
        // "{}", is not used.
        CacheResult cache = readEncryptedCache(
                file,
                entry.getSecretKey(),
                new NoOpProgressConsumer()
        );

        return (ArrayList) cache.items;
    }

    @Override
    public MediaCodecAdapter createAdapter(
            MediaCodecAdapter.Configuration selectionState)
            throws IOException
    {
        // Asynchronous adapters from API 31, or from API 28 on Amazon TV devices.
        if (
                Util.SDK_INT >= 23
                        && (
                        Util.SDK_INT >= 31
                                || (
                                context != null
                                        && Util.SDK_INT >= 28
                                        && context.getPackageManager().hasSystemFeature("com.amazon.hardware.tv_screen")
                        )
                )
        )
        {
            int trackType =
                    MimeTypes.getTrackType(
                            selectionState.format.sampleMimeType
                    );
            Log.i(
                    "DMCodecAdapterFactory",
                    "Creating an asynchronous MediaCodec adapter for track type "
                            + Util.getTrackTypeString(trackType)
            );

            return new DefaultMediaCodecAdapterFactory(context).forceEnableAsynchronous()
                    .createAdapter(selectionState);
        }

        // Every other case gets a synchronous adapter: devices below API 28, and devices below API
        // 31 that lack the Amazon TV feature or have a null context.
        return new SynchronousMediaCodecAdapter.Factory()
                .createAdapter(selectionState);
    }

    public void saveCatalogue(
            Playlist playlist,
            java.util.List<Channel> items,
            ProgressForwarder progressReporter)
            throws IOException,
            InvalidAlgorithmParameterException,
            InvalidKeyException,
            KeyStoreException,
            NoSuchAlgorithmException,
            NoSuchProviderException,
            UnrecoverableEntryException,
            CertificateException,
            NoSuchPaddingException,
            JSONException
    {
        File file =
                catalogueFile(playlist);

        KeyStore keyStore =
                KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);

        if (!keyStore.containsAlias("garuda_playlist_credentials"))
        {
            KeyGenerator generator =
                    KeyGenerator.getInstance(
                            KeyProperties.KEY_ALGORITHM_AES,
                            "AndroidKeyStore"
                    );
            generator.init(
                    new KeyGenParameterSpec.Builder(
                            "garuda_playlist_credentials",
                            KeyProperties.PURPOSE_ENCRYPT
                                    | KeyProperties.PURPOSE_DECRYPT
                    )
                            .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                            .build()
            );
            generator.generateKey();
        }

        KeyStore.SecretKeyEntry entry =
                (KeyStore.SecretKeyEntry) keyStore.getEntry(
                        "garuda_playlist_credentials",
                        null
                );

        // The playlist's own JSON is stored alongside the records for loadCatalogue to hand to
        // restoreFrom. The save always goes to the current file name, never the older one.
        writeEncryptedCache(
                file,
                entry.getSecretKey(),
                playlist.toJson().toString(),
                items,
                progressReporter
        );
    }

    public void saveEpisodes(
            Playlist playlist,
            String seriesId,
            java.util.List<Channel> items)
            throws IOException,
            InvalidAlgorithmParameterException,
            InvalidKeyException,
            KeyStoreException,
            NoSuchAlgorithmException,
            NoSuchProviderException,
            UnrecoverableEntryException,
            CertificateException,
            NoSuchPaddingException
    {
        // An empty episode list is skipped silently here, whereas writeEncryptedCache would throw
        // for it.
        if (items.isEmpty())
        {
            return;
        }

        File file =
                episodesFile(playlist, seriesId);

        KeyStore keyStore =
                KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);

        if (!keyStore.containsAlias("garuda_playlist_credentials"))
        {
            KeyGenerator generator =
                    KeyGenerator.getInstance(
                            KeyProperties.KEY_ALGORITHM_AES,
                            "AndroidKeyStore"
                    );
            generator.init(
                    new KeyGenParameterSpec.Builder(
                            "garuda_playlist_credentials",
                            KeyProperties.PURPOSE_ENCRYPT
                                    | KeyProperties.PURPOSE_DECRYPT
                    )
                            .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                            .build()
            );
            generator.generateKey();
        }

        KeyStore.SecretKeyEntry entry =
                (KeyStore.SecretKeyEntry) keyStore.getEntry(
                        "garuda_playlist_credentials",
                        null
                );

        // "{}" fills the JSON slot of the shared format, since episode files carry no playlist
        // state.
        writeEncryptedCache(
                file,
                entry.getSecretKey(),
                "{}",
                items,
                new NoOpProgressConsumer()
        );
    }
}

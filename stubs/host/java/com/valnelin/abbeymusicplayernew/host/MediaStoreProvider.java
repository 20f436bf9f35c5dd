/*
 * Stand-in for the device's media store (the content provider of authority "media"), on the test
 * class path only. When created it scans the external storage folder recursively for audio files
 * (mp3), reads each file's ID3 tags and length with mp3agic into an in-memory SQLite database, and
 * answers the MediaStore audio URIs (media, albums, artists, genres, genre members, album art) by
 * running the caller's projection, selection and sort order as SQL. Inserts read the tags of the
 * file named by _data; deletes remove the rows and, like a device, the files; a scan of a file
 * reads its tags again.
 */
package com.valnelin.abbeymusicplayernew.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.mpatric.mp3agic.ID3v1;
import com.mpatric.mp3agic.Mp3File;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class MediaStoreProvider extends ContentProvider {

    private static final int MEDIA = 1, MEDIA_ID = 2, ALBUMS = 3, ALBUM_ID = 4, ARTISTS = 5,
            ARTIST_ID = 6, GENRES = 7, GENRE_ID = 8, MEMBERS = 9, ALBUMART = 10;

    /** The view each URI kind reads, by match code; item codes are the even ones up to 8. */
    private static final String[] VIEWS = {null, "media", "media", "albums", "albums",
            "artists", "artists", "genres", "genres", "members", null};

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI("media", "*/audio/media", MEDIA);
        MATCHER.addURI("media", "*/audio/media/#", MEDIA_ID);
        MATCHER.addURI("media", "*/audio/albums", ALBUMS);
        MATCHER.addURI("media", "*/audio/albums/#", ALBUM_ID);
        MATCHER.addURI("media", "*/audio/artists", ARTISTS);
        MATCHER.addURI("media", "*/audio/artists/#", ARTIST_ID);
        MATCHER.addURI("media", "*/audio/genres", GENRES);
        MATCHER.addURI("media", "*/audio/genres/#", GENRE_ID);
        MATCHER.addURI("media", "*/audio/genres/#/members", MEMBERS);
        MATCHER.addURI("media", "*/audio/albumart/#", ALBUMART);
    }

    /**
     * Schema: the table audio holds one row a file; album, artist and genre ids come from the
     * name tables, filled by triggers, so they follow inserts and updates. The views answer the URIs.
     */
    private static final String[] SCHEMA = {
            "CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
                    + " title TEXT, artist TEXT, album TEXT, genre TEXT, year INTEGER, track INTEGER,"
                    + " duration INTEGER, date_added INTEGER, date_modified INTEGER, _size INTEGER,"
                    + " mime_type TEXT DEFAULT 'audio/mpeg', is_music INTEGER DEFAULT 1,"
                    + " is_ringtone INTEGER DEFAULT 0, is_notification INTEGER DEFAULT 0,"
                    + " is_alarm INTEGER DEFAULT 0, is_podcast INTEGER DEFAULT 0)",
            "CREATE TABLE album_names (_id INTEGER PRIMARY KEY, name TEXT UNIQUE)",
            "CREATE TABLE artist_names (_id INTEGER PRIMARY KEY, name TEXT UNIQUE)",
            "CREATE TABLE genre_names (_id INTEGER PRIMARY KEY, name TEXT UNIQUE)",
            "CREATE VIEW media AS SELECT m.*,"
                    + " (SELECT _id FROM album_names WHERE name = m.album) AS album_id,"
                    + " (SELECT _id FROM artist_names WHERE name = m.artist) AS artist_id,"
                    + " (SELECT _id FROM genre_names WHERE name = m.genre) AS genre_id FROM audio m",
            "CREATE VIEW albums AS SELECT album_id AS _id, album_id, album, artist, artist_id,"
                    + " COUNT(*) AS numsongs, MIN(year) AS minyear, MAX(year) AS maxyear,"
                    + " NULL AS album_art FROM media GROUP BY album_id",
            "CREATE VIEW artists AS SELECT artist_id AS _id, artist,"
                    + " COUNT(DISTINCT album_id) AS number_of_albums, COUNT(*) AS number_of_tracks"
                    + " FROM media GROUP BY artist_id",
            "CREATE VIEW genres AS SELECT genre_id AS _id, genre AS name FROM media"
                    + " WHERE genre_id IS NOT NULL GROUP BY genre_id",
            "CREATE VIEW members AS SELECT *, _id AS audio_id FROM media"};

    private SQLiteDatabase db;

    /** Builds the database and adds every mp3 under the external storage folder, in path order. */
    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        for (String sql : SCHEMA) {
            db.execSQL(sql);
        }
        for (String event : new String[]{"INSERT", "UPDATE"}) {
            StringBuilder names = new StringBuilder();
            for (String kind : new String[]{"album", "artist", "genre"}) {
                names.append("INSERT OR IGNORE INTO ").append(kind).append("_names (name) SELECT new.")
                        .append(kind).append(" WHERE new.").append(kind).append(" IS NOT NULL; ");
            }
            db.execSQL("CREATE TRIGGER audio_" + event + " AFTER " + event + " ON audio BEGIN " + names + "END");
        }
        try (Stream<Path> walk = Files.walk(Environment.getExternalStorageDirectory().toPath())) {
            List<Path> files = walk.filter(p -> p.toString().toLowerCase().endsWith(".mp3"))
                    .sorted().collect(Collectors.toList());
            for (Path p : files) {
                db.insert("audio", null, readFile(p.toFile()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /** Row values of a file: names and times from the file, then its ID3 tags and length in ms. */
    private static ContentValues readFile(File file) {
        ContentValues v = new ContentValues();
        String name = file.getName();
        v.put("_data", file.getAbsolutePath());
        v.put("_display_name", name);
        v.put("title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        v.put("artist", "<unknown>");
        v.put("album", file.getParentFile().getName());
        v.put("_size", file.length());
        v.put("date_added", file.lastModified() / 1000);
        v.put("date_modified", file.lastModified() / 1000);
        try {
            Mp3File mp3 = new Mp3File(file);
            v.put("duration", mp3.getLengthInMilliseconds());
            ID3v1 tag = mp3.hasId3v2Tag() ? mp3.getId3v2Tag() : mp3.getId3v1Tag();
            if (tag != null) {
                String[][] fields = {{"title", tag.getTitle()}, {"artist", tag.getArtist()},
                        {"album", tag.getAlbum()}, {"year", tag.getYear()},
                        {"genre", tag.getGenreDescription()}, {"track", tag.getTrack()}};
                for (String[] f : fields) {
                    if (!TextUtils.isEmpty(f[1])) {
                        v.put(f[0], f[1]);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return v;
    }

    /** Match code of a URI; unknown URIs are refused as on a device. */
    private static int match(Uri uri, boolean media) {
        int m = MATCHER.match(uri);
        if (m < 1 || (media ? m > MEDIA_ID : VIEWS[m] == null)) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return m;
    }

    /** The caller's selection, narrowed to the item or genre the URI names. */
    private static String where(Uri uri, int m, String selection) {
        String own = m == MEMBERS ? "genre_id = " + Long.parseLong(uri.getPathSegments().get(3))
                : m % 2 == 0 ? "_id = " + ContentUris.parseId(uri) : null;
        if (own == null || TextUtils.isEmpty(selection)) {
            return own == null ? selection : own;
        }
        return own + " AND (" + selection + ")";
    }

    /** The audio rows of the media view that a selection picks. */
    private static String rows(String where) {
        return "_id IN (SELECT _id FROM media" + (TextUtils.isEmpty(where) ? "" : " WHERE " + where) + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        int m = match(uri, false);
        return db.query(VIEWS[m], projection, where(uri, m, selection), selectionArgs, null, null, sortOrder);
    }

    /** Adds a row for the file in _data, from its tags, with the given values over them. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        match(uri, true);
        ContentValues row = readFile(new File(values.getAsString("_data")));
        row.putAll(values);
        return ContentUris.withAppendedId(uri, db.insertOrThrow("audio", null, row));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("audio", values, rows(where(uri, match(uri, true), selection)), selectionArgs);
    }

    /** Removes the rows and their files. */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String rows = rows(where(uri, match(uri, true), selection));
        try (Cursor c = db.query("audio", new String[]{"_data"}, rows, selectionArgs, null, null, null)) {
            while (c.moveToNext()) {
                new File(c.getString(0)).delete();
            }
        }
        return db.delete("audio", rows, selectionArgs);
    }

    /**
     * The media scanner's call (MediaScannerConnection.scanFile, MediaStore.scanFile): reads the
     * file's tags again into its row, or into a new row for a new file; returns the row's URI.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"scan_file".equals(method)) {
            return null;
        }
        ContentValues row = readFile(new File(arg));
        long id;
        try (Cursor c = db.query("audio", new String[]{"_id"}, "_data = ?", new String[]{arg}, null, null, null)) {
            if (c.moveToFirst()) {
                id = c.getLong(0);
                row.remove("date_added");
                db.update("audio", row, "_id = " + id, null);
            } else {
                id = db.insert("audio", null, row);
            }
        }
        Bundle out = new Bundle();
        out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(Uri.parse("content://media/external/audio/media"), id));
        return out;
    }

    /** Album art: the embedded picture of the first song of the album that has one. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (MATCHER.match(uri) == ALBUMART) {
            String id = String.valueOf(ContentUris.parseId(uri));
            try (Cursor c = db.query("media", new String[]{"_data"}, "album_id = ?", new String[]{id},
                    null, null, "_id")) {
                while (c.moveToNext()) {
                    Mp3File mp3 = new Mp3File(c.getString(0));
                    byte[] art = mp3.hasId3v2Tag() ? mp3.getId3v2Tag().getAlbumImage() : null;
                    if (art != null) {
                        File out = new File(getContext().getCacheDir(), "albumart" + id);
                        try (FileOutputStream fos = new FileOutputStream(out)) {
                            fos.write(art);
                        }
                        return ParcelFileDescriptor.open(out, ParcelFileDescriptor.MODE_READ_ONLY);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        throw new FileNotFoundException("No file for " + uri);
    }

    @Override
    public String getType(Uri uri) {
        return MATCHER.match(uri) == MEDIA_ID ? "audio/mpeg" : null;
    }
}

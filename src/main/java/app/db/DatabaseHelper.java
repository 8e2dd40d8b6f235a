/*
 * Creates and reads the app's local SQLite store of albums, songs, versions, favorites and
 * other-app entries. onCreate builds the seven tables, and onUpgrade drops them all and rebuilds
 * them, so a version change wipes every stored row. The query methods run raw SQL and map each
 * cursor row by column position into Album, Song, MoreApp or id lists. The favorite methods
 * insert, check and delete rows keyed by song id.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "kard0_lyrics";
    /**
     * Raising this number makes the framework call onUpgrade on existing installs, which empties
     * every table.
     */
    private static final int DATABASE_VERSION = 2;

    public DatabaseHelper(final Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        // id_version in the album and song tables refers to version.id_version; getAlbums joins on
        // it.
        db.execSQL("CREATE TABLE kard0_album(id_album VARCHAR(12) PRIMARY KEY, name_album VARCHAR(100), id_version VARCHAR(1), release_date date, photo BLOB, popular_album INT(1))");
        db.execSQL("CREATE TABLE kard0_song(id_song VARCHAR(10) PRIMARY KEY, name_song VARCHAR(100), id_status VARCHAR(4), id_version VARCHAR(1), hangeul TEXT, romanization TEXT, english TEXT, popular_song INT(1))");
        db.execSQL("CREATE TABLE kard0_song_album(id_song_album INT(10) PRIMARY KEY, id_song VARCHAR(10), id_album VARCHAR(12), track INT(2))");
        db.execSQL("CREATE TABLE kard0_fav(id_fav VARCHAR(36) PRIMARY KEY, id_song VARCHAR(10))");
        db.execSQL("CREATE TABLE status(id_status VARCHAR(4) PRIMARY KEY, name_status VARCHAR(30))");
        db.execSQL("CREATE TABLE version(id_version VARCHAR(1) PRIMARY KEY, name_version VARCHAR(10))");
        db.execSQL("CREATE TABLE more(id_app VARCHAR(9) PRIMARY KEY, name_app VARCHAR(100), link VARCHAR(100), icon_app BLOB)");
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS kard0_album");
        db.execSQL("DROP TABLE IF EXISTS kard0_song");
        db.execSQL("DROP TABLE IF EXISTS kard0_song_album");
        db.execSQL("DROP TABLE IF EXISTS kard0_fav");
        db.execSQL("DROP TABLE IF EXISTS status");
        db.execSQL("DROP TABLE IF EXISTS version");
        db.execSQL("DROP TABLE IF EXISTS more");
        // onCreate runs again on the emptied database so the schema exists before any query.
        onCreate(db);
    }

    public ArrayList<Album> getAlbums() {
        final ArrayList<Album> entries = new ArrayList<>();

        final SQLiteDatabase db = getWritableDatabase();

        // The join drops any album whose id_version has no version row, and the descending order
        // compares stored release_date values, so it runs newest first only when dates are stored
        // in a sortable form such as year-month-day text.
        final String query = "SELECT a.id_album, a.name_album, v.name_version, a.release_date, a.photo FROM kard0_album a,version v " +
                "WHERE a.id_version = v.id_version ORDER BY a.release_date DESC";
        final Cursor cursor = db.rawQuery(query, null);

        // moveToFirst fails on an empty result, so an empty table yields an empty list rather than
        // an error.
        if (cursor.moveToFirst()) {
            do {
                final Album item = new Album(cursor.getString(0),
                        cursor.getString(1),
                        cursor.getString(2),
                        cursor.getString(3),
                        cursor.getBlob(4));
                entries.add(item);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return entries;
    }

    public List<Song> getSongs() {
        final List<Song> songs = new ArrayList<>();

        final SQLiteDatabase db = getWritableDatabase();

        // Columns come back in CREATE TABLE order, which the index reads below rely on: 0 is
        // id_song through 7 for popular_song, which is read as a string.
        final String query = "SELECT * FROM kard0_song";
        final Cursor cursor = db.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                final Song song = new Song();
                song.songId = cursor.getString(0);
                song.songName = cursor.getString(1);
                song.statusId = cursor.getString(2);
                song.versionId = cursor.getString(3);
                song.hangeul = cursor.getString(4);
                song.romanization = cursor.getString(5);
                song.english = cursor.getString(6);
                song.popularSong = cursor.getString(7);
                songs.add(song);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return songs;
    }

    public ArrayList<MoreApp> getApps() {
        final ArrayList<MoreApp> entries = new ArrayList<>();

        final SQLiteDatabase db = getWritableDatabase();

        // Columns are read by position: id_app, name_app, link, then the icon_app BLOB at index 3.
        final String query = "SELECT * FROM more ORDER BY name_app";
        final Cursor cursor = db.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                final MoreApp item = new MoreApp(cursor.getString(0),
                        cursor.getString(1),
                        cursor.getString(2),
                        cursor.getBlob(3));
                entries.add(item);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return entries;
    }

    public boolean isFavorite(final String id) {
        final String query = "SELECT * FROM kard0_fav WHERE id_song = ?";
        final SQLiteDatabase db = getWritableDatabase();
        // String.valueOf on a null id gives the text "null", so the lookup then searches for that
        // literal text; any number of matching rows, duplicates included, counts as a favorite.
        final Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(id)});
        final int count = cursor.getCount();
        cursor.close();
        return count > 0;
    }

    public void addFavorite(final String id) {
        final SQLiteDatabase db = getWritableDatabase();
        final ContentValues values = new ContentValues();
        // Each call gets a fresh random key, so adding the same song twice leaves two rows;
        // removeFavorite deletes every row for that song.
        values.put("id_fav", UUID.randomUUID().toString());
        values.put("id_song", id);
        db.insert("kard0_fav", null, values);
        db.close();
    }

    public void removeFavorite(final String id) {
        final SQLiteDatabase db = getWritableDatabase();
        final String query = "delete from kard0_fav where id_song=?";
        db.execSQL(query, new Object[]{String.valueOf(id)});
        db.close();
    }

    public ArrayList<String> getFavoriteIds() {
        final ArrayList<String> entries = new ArrayList<>();

        final SQLiteDatabase db = getWritableDatabase();

        final String query = "SELECT * FROM kard0_fav";
        final Cursor cursor = db.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                // Index 1 is id_song; a song favorited twice appears twice.
                entries.add(cursor.getString(1));
            } while (cursor.moveToNext());
        }
        cursor.close();

        return entries;
    }
}

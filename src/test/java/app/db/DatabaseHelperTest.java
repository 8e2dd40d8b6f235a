/*
 * Checks DatabaseHelper against a Robolectric database. It covers the tables it creates, that an
 * upgrade empties them, the rows that getAlbums, getSongs and getApps return and in what order,
 * and how favorites are added, found and removed. Each test inserts rows through insert, which
 * takes alternating column names and values, so a test states only the columns it needs and the
 * others stay null.
 */
package app.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {
    private DatabaseHelper helper;

    @Before
    public void open() {
        helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
    }

    /**
     * The pairs array alternates column name and value, so its length must be even. An odd length
     * throws ArrayIndexOutOfBoundsException when the last name is read. Byte arrays are stored as
     * blobs and anything else as its String.valueOf text.
     */
    private void insert(final String table, final Object... pairs) {
        final ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] instanceof byte[]) {
                values.put((String) pairs[i], (byte[]) pairs[i + 1]);
            } else {
                values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
            }
        }
        helper.getWritableDatabase().insert(table, null, values);
    }

    /**
     * Reads the table names from sqlite_master in name order. It drops android_metadata, which
     * Android adds to each database it opens, so only the app's own tables are left.
     */
    private List<String> tables() {
        final List<String> names = new ArrayList<>();
        final Cursor cursor = helper.getWritableDatabase().rawQuery(
                "SELECT name FROM sqlite_master WHERE type = ? ORDER BY name", new String[]{"table"});
        while (cursor.moveToNext()) {
            names.add(cursor.getString(0));
        }
        cursor.close();
        names.remove("android_metadata");
        return names;
    }

    @Test
    public void createsSevenTablesAndAnUpgradeEmptiesThem() {
        // Expects seven tables, listed alphabetically because of the ORDER BY in tables().
        assertEquals(Arrays.asList("kard0_album", "kard0_fav", "kard0_song", "kard0_song_album",
                "more", "status", "version"), tables());

        // A row inserted before the upgrade lets the checks below show that the data was removed
        // while the seven tables still exist.
        insert("status", "id_status", "S1", "name_status", "Active");
        final SQLiteDatabase db = helper.getWritableDatabase();
        helper.onUpgrade(db, 2, 3);
        assertEquals(7, tables().size());
        assertEquals(0, db.rawQuery("SELECT * FROM status", null).getCount());
    }

    @Test
    public void albumsComeWithTheirVersionNameNewestFirst() {
        // A3 points at version 9, which has no version row. The expected count of 2 therefore
        // shows that getAlbums leaves out albums whose version is missing. A2 comes first because
        // its release_date is the later one.
        insert("version", "id_version", "1", "name_version", "Korean");
        insert("kard0_album", "id_album", "A1", "name_album", "Old", "id_version", "1",
                "release_date", "2017-02-01", "photo", new byte[]{1});
        insert("kard0_album", "id_album", "A2", "name_album", "New", "id_version", "1",
                "release_date", "2019-06-30", "photo", new byte[]{2});
        insert("kard0_album", "id_album", "A3", "name_album", "Lost", "id_version", "9",
                "release_date", "2020-01-01", "photo", new byte[]{3});

        final ArrayList<Album> albums = helper.getAlbums();
        assertEquals(2, albums.size());
        assertEquals("A2", albums.get(0).albumId);
        assertEquals("New", albums.get(0).albumName);
        assertEquals("Korean", albums.get(0).versionName);
        assertEquals("2019-06-30", albums.get(0).releaseDate);
        assertArrayEquals(new byte[]{2}, albums.get(0).photo);
        assertEquals("A1", albums.get(1).albumId);
    }

    @Test
    public void songsComeWithAllEightFields() {
        // Every one of the eight columns gets a distinct value, so the check below would catch any
        // two fields that were swapped.
        insert("kard0_song", "id_song", "S1", "name_song", "Oh NaNa", "id_status", "ST1",
                "id_version", "1", "hangeul", "오 나나", "romanization", "o nana", "english", "oh nana",
                "popular_song", "1");

        final List<Song> songs = helper.getSongs();
        assertEquals(1, songs.size());
        final Song song = songs.get(0);
        assertEquals(Arrays.asList("S1", "Oh NaNa", "ST1", "1", "오 나나", "o nana", "oh nana", "1"),
                Arrays.asList(song.songId, song.songName, song.statusId, song.versionId, song.hangeul,
                        song.romanization, song.english, song.popularSong));
    }

    @Test
    public void appsComeByNameWithTheirIcons() {
        // P2 is inserted before P1, yet Alpha is expected first. The order therefore comes from
        // the name, not from insertion order.
        insert("more", "id_app", "P2", "name_app", "Zeta", "link", "z.link", "icon_app", new byte[]{9, 8});
        insert("more", "id_app", "P1", "name_app", "Alpha", "link", "a.link", "icon_app", new byte[]{7});

        final ArrayList<MoreApp> apps = helper.getApps();
        assertEquals(2, apps.size());
        assertEquals("P1", apps.get(0).appId);
        assertEquals("Alpha", apps.get(0).appName);
        assertEquals("a.link", apps.get(0).link);
        assertArrayEquals(new byte[]{7}, apps.get(0).icon);
        assertEquals("Zeta", apps.get(1).appName);
        assertArrayEquals(new byte[]{9, 8}, apps.get(1).icon);
    }

    @Test
    public void favoritesAreAddedFoundAndRemoved() {
        // S1 is added twice and getFavoriteIds lists it twice, so adding does not remove
        // duplicates. A single removeFavorite call then clears both S1 entries, which leaves only
        // S2.
        helper.addFavorite("S1");
        helper.addFavorite("S2");
        helper.addFavorite("S1");
        assertTrue(helper.isFavorite("S1"));
        assertTrue(helper.isFavorite("S2"));
        assertFalse(helper.isFavorite("S9"));
        assertEquals(Arrays.asList("S1", "S2", "S1"), helper.getFavoriteIds());

        helper.removeFavorite("S1");
        assertFalse(helper.isFavorite("S1"));
        assertEquals(Arrays.asList("S2"), helper.getFavoriteIds());
    }
}

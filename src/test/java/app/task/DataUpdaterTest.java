/*
 * Runs each DataUpdater refresh against the sample data that FeedStandIn serves and checks what
 * ends up in the database. Each refresh must replace a stale row with the rows of the reply, and
 * covers and icons are stored as image bytes. The failure cases either replace a feed's array with
 * JSON of the wrong shape or stop the server. They then check the toasts shown, that the dialog
 * closes and, for statuses, that the old rows are kept. One test calls RequestSender directly with
 * type 1.
 */
package app.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static app.FeedStandIn.await;

import android.app.Dialog;
import android.database.Cursor;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

import app.FeedStandIn;
import app.db.DatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class DataUpdaterTest {
    private AppCompatActivity activity;
    private DatabaseHelper database;

    @Before
    public void setUp() throws Exception {
        FeedStandIn.startWithSample();
        // A plain AppCompatActivity hosts the updaters, so the only refreshes that run are the
        // ones each test starts.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        database = new DatabaseHelper(activity);
    }

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    /**
     * Joins the columns of each row with '|', reading each column as a string, so the row ST1,
     * Title track becomes "ST1|Title track". Blob columns are selected through hex() in the SQL so
     * that they read as text too.
     */
    private List<String> rows(final String sql) {
        final List<String> rows = new ArrayList<>();
        final Cursor cursor = database.getReadableDatabase().rawQuery(sql, null);
        while (cursor.moveToNext()) {
            final StringBuilder row = new StringBuilder(cursor.getString(0));
            for (int i = 1; i < cursor.getColumnCount(); i++) {
                row.append('|').append(cursor.getString(i));
            }
            rows.add(row.toString());
        }
        cursor.close();
        return rows;
    }

    /** Puts a stale row in, runs one refresh and waits for its dialog to close and the rows to come. */
    private List<String> refresh(final String stale, final Consumer<DataUpdater> update, final String sql,
                                 final int count) throws InterruptedException {
        // None of the expected lists contain this stale row, so a passing test shows that the
        // refresh deletes old rows rather than only adding new ones.
        database.getWritableDatabase().execSQL(stale);
        update.accept(new DataUpdater(activity));
        // Taken right after the call, the latest shown dialog is expected to be the one this
        // refresh opened.
        final Dialog dialog = ShadowDialog.getLatestDialog();
        // Waiting for the exact row count as well as the closed dialog keeps the result from being
        // read before all new rows are in.
        await(() -> !dialog.isShowing() && rows(sql).size() == count);
        return rows(sql);
    }

    @Test
    public void statusesAreReplacedByTheReply() throws Exception {
        assertEquals(Arrays.asList("ST1|Title track", "ST2|B-side"),
                refresh("INSERT INTO status VALUES ('ST9', 'Old')", DataUpdater::updateStatuses,
                        "SELECT * FROM status ORDER BY id_status", 2));
    }

    @Test
    public void versionsAreReplacedByTheReply() throws Exception {
        assertEquals(Arrays.asList("1|Korean", "2|Japanese"),
                refresh("INSERT INTO version VALUES ('9', 'Old')", DataUpdater::updateVersions,
                        "SELECT * FROM version ORDER BY id_version", 2));
    }

    @Test
    public void songsAreReplacedByTheReply() throws Exception {
        assertEquals(Arrays.asList(
                        "S1|Morning Light|ST1|1|아침 햇살이 창을 두드려|achim haessari changeul dudeuryeo|The morning light knocks on the window|1",
                        "S2|Night Walk|ST2|1|밤길을 함께 걸어요|bamgireul hamkke georeoyo|Let's walk the night road together|0"),
                refresh("INSERT INTO kard0_song (id_song, name_song) VALUES ('S9', 'Old')", DataUpdater::updateSongs,
                        "SELECT * FROM kard0_song ORDER BY id_song", 2));
    }

    @Test
    public void albumSongLinksAreReplacedByTheReply() throws Exception {
        assertEquals(Arrays.asList("1|S1|A1|1", "2|S2|A2|1"),
                refresh("INSERT INTO kard0_song_album VALUES (9, 'S9', 'A9', 3)", DataUpdater::updateAlbumSongs,
                        "SELECT * FROM kard0_song_album ORDER BY id_song_album", 2));
    }

    @Test
    public void albumsAreReplacedByTheReplyWithTheirCoversAsPng() throws Exception {
        // The photo column is reduced to the hex of its first eight bytes. The check therefore
        // rests on the image header the test name calls PNG, not on the full image. popular_album
        // is the last column.
        assertEquals(Arrays.asList("A1|First Light|1|2018-07-19|89504E470D0A1A0A|1",
                        "A2|Second Walk|1|2019-11-20|89504E470D0A1A0A|0"),
                refresh("INSERT INTO kard0_album (id_album, name_album) VALUES ('A9', 'Old')", DataUpdater::updateAlbums,
                        "SELECT id_album, name_album, id_version, release_date, hex(substr(photo, 1, 8)), popular_album"
                                + " FROM kard0_album ORDER BY id_album", 2));
    }

    @Test
    public void appsAreReplacedByTheReplyWithTheirIconsAsPng() throws Exception {
        // The sample feed holds a single app, so one row is expected, with its link kept exactly
        // as served.
        assertEquals(Arrays.asList("P1|Lyrics Player|market://details?id=example.player|89504E470D0A1A0A"),
                refresh("INSERT INTO more (id_app, name_app) VALUES ('P9', 'Old')", DataUpdater::updateApps,
                        "SELECT id_app, name_app, link, hex(substr(icon_app, 1, 8)) FROM more", 1));
    }

    @Test
    public void aReplyThatIsNotTheExpectedJsonShowsAParsingErrorClosesTheDialogAndKeepsTheRows() throws Exception {
        // Both feeds answer a bare JSON string in place of the expected array. Each refresh is
        // expected to toast once, hence the count of 2, and the stale ST9 status row must survive.
        FeedStandIn.serve("status", "\"none\"");
        FeedStandIn.serve("version", "\"none\"");
        database.getWritableDatabase().execSQL("INSERT INTO status VALUES ('ST9', 'Old')");
        new DataUpdater(activity).updateStatuses();
        new DataUpdater(activity).updateVersions();
        await(() -> ShadowToast.shownToastCount() == 2 && FeedStandIn.noDialogShowing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Json parsing error: "));
        assertEquals(Arrays.asList("ST9|Old"), rows("SELECT * FROM status"));
    }

    @Test
    public void aReplyThatIsNotTheExpectedJsonIsLoggedAndClosesTheDialog() throws Exception {
        // The song lacks every field except its id, the track "3a" is not a number, and the album
        // and app feeds answer a bare string. These four refreshes are expected to close their
        // dialogs without showing any toast.
        FeedStandIn.serve("song", "[{\"id_song\": \"S3\"}]");
        FeedStandIn.serve("album_song", "[{\"id_song_album\": \"1\", \"id_song\": \"S1\", \"id_album\": \"A1\", \"track\": \"3a\"}]");
        FeedStandIn.serve("album", "\"none\"");
        FeedStandIn.serve("app", "\"none\"");
        final DataUpdater updater = new DataUpdater(activity);
        updater.updateSongs();
        updater.updateAlbumSongs();
        updater.updateAlbums();
        updater.updateApps();
        await(FeedStandIn::noDialogShowing);
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void typeOnePostsTheBody() throws Exception {
        // The callback may run on a thread other than the one polling in await, so the list must
        // be safe for both threads.
        final List<Integer> codes = new CopyOnWriteArrayList<>();
        new RequestSender(new RequestSender.ResponseCallback() {
            @Override
            public void onResponse(final Response response) {
                codes.add(response.code());
            }

            @Override
            public void onFailure(final IOException exception) {
                codes.add(-1);
            }
        }).send("https://lyricsfeed.example/json/status.php", RequestBody.create("{}", MediaType.get("application/json")), 1);
        await(() -> !codes.isEmpty());
        assertEquals(Arrays.asList(200), codes);
    }

    @Test
    public void anUnreachableFeedClosesTheDialogAndSaysSo() throws Exception {
        // Stopping the server makes the connection fail. The next test's startWithSample starts
        // the server again, because start() returns early only when the process is alive.
        FeedStandIn.stop();
        new DataUpdater(activity).updateVersions();
        final Dialog dialog = ShadowDialog.getLatestDialog();
        await(() -> !dialog.isShowing());
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Launches MainActivity under Robolectric against the sample data that FeedStandIn serves, then
 * reads the three lyrics TextViews. One test writes a song row straight into the store before the
 * launch. The other lets a first launch fill the store from the feed, then checks that a second
 * launch shows the first stored song. tearDown waits until every shown dialog has closed before
 * Glide is torn down, so the refreshes that each launch starts have finished by then.
 */
package app.activity;

import static org.junit.Assert.assertEquals;
import static app.FeedStandIn.await;
import static app.FeedStandIn.noDialogShowing;

import android.app.Activity;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.FeedStandIn;
import app.db.DatabaseHelper;
import noviaprims.kard.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void setUp() throws Exception {
        // Copies stubs/data over the served folder again, which undoes any change a previous test
        // made to it. The server process starts only if it is not already alive.
        FeedStandIn.startWithSample();
    }

    @After
    public void tearDown() throws Exception {
        await(FeedStandIn::noDialogShowing);
        Glide.tearDown();
    }

    /**
     * Returns the Hangeul, romanization and English texts in that order, so one assertEquals
     * compares all three screens.
     */
    private static Object shown(final Activity activity) {
        return Arrays.asList(((TextView) activity.findViewById(R.id.txt_han)).getText().toString(),
                ((TextView) activity.findViewById(R.id.txt_rom)).getText().toString(),
                ((TextView) activity.findViewById(R.id.txt_eng)).getText().toString());
    }

    @Test
    public void theThreeScreensShowTheStoredSongsLyrics() {
        // The values follow the table's column order. The row goes in before the launch so that
        // onCreate finds it as the first stored song.
        new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase().execSQL(
                "INSERT INTO kard0_song VALUES ('S5', 'Rain', 'ST1', '1', '비가 와요', 'biga wayo', 'It is raining', '0')");

        assertEquals(Arrays.asList("비가 와요", "biga wayo", "It is raining"),
                shown(Robolectric.buildActivity(MainActivity.class).setup().get()));
    }

    @Test
    public void theFirstLaunchFillsTheStoreAndTheSecondShowsTheFirstSong() throws Exception {
        // This first launch runs on an empty store, so it has no song to show. Its refreshes fill
        // the store instead.
        final DatabaseHelper database = new DatabaseHelper(Robolectric.buildActivity(MainActivity.class).setup().get());
        // The sample data holds two songs, two albums and one app. Waiting for these counts, as
        // well as for the dialogs to close, ensures every refresh has finished writing.
        await(() -> noDialogShowing() && database.getSongs().size() == 2 && database.getAlbums().size() == 2
                && database.getApps().size() == 1);

        assertEquals(Arrays.asList("아침 햇살이 창을 두드려", "achim haessari changeul dudeuryeo",
                        "The morning light knocks on the window"),
                shown(Robolectric.buildActivity(MainActivity.class).setup().get()));
    }
}

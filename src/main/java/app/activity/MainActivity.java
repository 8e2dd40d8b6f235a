package app.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import app.db.CurrentLyrics;
import app.db.DatabaseHelper;
import app.db.Song;
import app.fragment.EnglishFragment;
import app.fragment.HangeulFragment;
import app.fragment.RomanizationFragment;
import app.task.DataUpdater;
import noviaprims.kard.R;

/**
 * The start: shows the first stored song in the three lyrics screens, then refreshes the store
 * from the feed. A new store has no song yet, so its refreshed song shows on the next launch.
 */
public class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        final List<Song> songs = new DatabaseHelper(this).getSongs();
        if (!songs.isEmpty()) {
            final CurrentLyrics lyrics = CurrentLyrics.getInstance();
            lyrics.hangeul = songs.get(0).hangeul;
            lyrics.romanization = songs.get(0).romanization;
            lyrics.english = songs.get(0).english;
        }
        getSupportFragmentManager().beginTransaction()
                .add(R.id.hangeul, new HangeulFragment())
                .add(R.id.romanization, new RomanizationFragment())
                .add(R.id.english, new EnglishFragment())
                .commit();

        final DataUpdater updater = new DataUpdater(this);
        updater.updateStatuses();
        updater.updateVersions();
        updater.updateSongs();
        updater.updateAlbumSongs();
        updater.updateAlbums();
        updater.updateApps();
    }
}

package app;

import static app.FeedStandIn.await;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.nio.file.Path;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.activity.MainActivity;
import noviaprims.kard.R;

/**
 * Starts the app the way it runs here, in Robolectric, its host: the stand-in feed of stubs/ on a
 * data folder (-Dfeed.data, stubs/data unless named), a launch whose refreshes are let finish, and a
 * second launch whose three lyrics screens are printed with the toasts. Not a test: README's start
 * command runs main.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    public static void main(final String[] args) {
        final Result result = JUnitCore.runClasses(LaunchApp.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launchTwice() throws Exception {
        FeedStandIn.start(Path.of(System.getProperty("feed.data", "stubs/data")));
        Robolectric.buildActivity(MainActivity.class).setup();
        await(FeedStandIn::noDialogShowing);

        final AppCompatActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("Hangeul:      " + ((TextView) activity.findViewById(R.id.txt_han)).getText());
        System.out.println("Romanization: " + ((TextView) activity.findViewById(R.id.txt_rom)).getText());
        System.out.println("English:      " + ((TextView) activity.findViewById(R.id.txt_eng)).getText());
        await(FeedStandIn::noDialogShowing);
        System.out.println("Toasts: " + ShadowToast.shownToastCount()
                + (ShadowToast.shownToastCount() > 0 ? ", the latest: " + ShadowToast.getTextOfLatestToast() : ""));
        FeedStandIn.stop();
    }
}

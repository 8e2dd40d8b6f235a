package app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the stand-in feed of stubs/ in its own JVM (the JDK's TLS server fails inside Robolectric's)
 * on a data folder that tests may change between requests.
 */
public final class FeedStandIn {
    private static Process server;
    private static Path folder;

    private FeedStandIn() {
    }

    /** Serves a fresh copy of the sample data of stubs/data and returns its folder. */
    public static Path startWithSample() throws IOException {
        if (folder == null) {
            folder = Files.createTempDirectory("feed");
        }
        try (Stream<Path> files = Files.walk(Path.of("stubs/data"))) {
            for (Path file : (Iterable<Path>) files::iterator) {
                final Path target = folder.resolve(Path.of("stubs/data").relativize(file));
                if (Files.isDirectory(file)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        start(folder);
        return folder;
    }

    /** Starts the stand-in on the folder, once, and waits until it listens. */
    public static void start(final Path data) throws IOException {
        if (server != null && server.isAlive()) {
            return;
        }
        final String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
        server = new ProcessBuilder(java, "stubs/FeedServer.java", data.toString())
                .redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        final BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8));
        final String line = out.readLine();
        if (line == null || !line.startsWith("Feed stand-in serving")) {
            throw new IOException("The stand-in feed did not start: " + line);
        }
    }

    /** Replaces the rows that the feed serves for one array. */
    public static void serve(final String array, final String json) throws IOException {
        Files.writeString(folder.resolve(array + ".json"), json);
    }

    /** Runs the main looper, where the app handles the replies, until the condition holds (20 s at most). */
    public static void await(final BooleanSupplier condition) throws InterruptedException {
        final long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Whether every dialog that the app showed is closed again. */
    public static boolean noDialogShowing() {
        return ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing);
    }

    public static void stop() throws InterruptedException {
        if (server != null) {
            server.destroy();
            server.waitFor();
        }
    }
}

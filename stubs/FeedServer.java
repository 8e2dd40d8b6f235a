/*
 * Stand-in for the lyrics feed (https://lyricsfeed.example/json/...) and the image host
 * (https://lyrics-host.example/...), which can't be reached from here. One HTTPS server on port
 * 443 of this machine answers for both names; the JVM settings -Djdk.net.hosts.file=stubs/hosts and
 * -Djavax.net.ssl.trustStore=stubs/truststore.p12 (password changeit) point the app at it.
 *
 * Run from the project folder: java stubs/FeedServer.java DATA_FOLDER
 *
 * Each of the six feed addresses answers {"<array>": [...]} with the rows that DATA_FOLDER/<array>.json
 * holds as a JSON array; any other path answers the file of that path in DATA_FOLDER (covers and
 * icons); an unknown path answers 404.
 */

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class FeedServer {
    private static final Map<String, String> FEEDS = Map.of(
            "/json/status.php", "status",
            "/json/version.php", "version",
            "/json/kard0/all_song.php", "song",
            "/json/kard0/all_album.php", "album",
            "/json/kard0/album_song.php", "album_song",
            "/json/app/more.php", "app");

    public static void main(final String[] args) throws Exception {
        final Path data = Path.of(args[0]).toAbsolutePath().normalize();
        final char[] password = "changeit".toCharArray();
        final KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Path.of("stubs/keystore.p12"))) {
            keys.load(in, password);
        }
        final KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        final SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);

        final HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", exchange -> {
            final String path = exchange.getRequestURI().getPath();
            final String array = FEEDS.get(path);
            final Path file = data.resolve(array != null ? array + ".json" : path.substring(1)).normalize();
            byte[] body = file.startsWith(data) && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
            if (body == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                if (array != null) {
                    body = ("{\"" + array + "\": " + new String(body, StandardCharsets.UTF_8) + "}").getBytes(StandardCharsets.UTF_8);
                    exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                }
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("Feed stand-in serving " + data + " on https port 443");
    }
}

package app.provider;

/**
 * A source of lyrics, as LyricsProvider holds it. It declares no members.
 */
public interface LyricsSource {
}

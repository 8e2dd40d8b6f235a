/*
 * Holds one shared, reassignable LyricsSource, which starts as an EmptyLyricsSource.
 */
package app.provider;

public class LyricsProvider {
    public static LyricsSource instance = new EmptyLyricsSource();
}

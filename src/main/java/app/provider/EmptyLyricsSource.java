/*
 * Implements LyricsSource with no members of its own; LyricsProvider uses it as the starting
 * value.
 */
package app.provider;

public class EmptyLyricsSource implements LyricsSource {
}

package app.db;

/**
 * The lyrics of the song on screen, one shared instance that the three lyrics fragments read.
 */
public class CurrentLyrics {
    private static final CurrentLyrics INSTANCE = new CurrentLyrics();

    public String hangeul;
    public String romanization;
    public String english;

    public static CurrentLyrics getInstance() {
        return INSTANCE;
    }
}

package app.db;

/**
 * One row of kard0_song, filled field by field by DatabaseHelper.getSongs.
 */
public class Song {
    public String songId;
    public String songName;
    public String statusId;
    public String versionId;
    public String hangeul;
    public String romanization;
    public String english;
    public String popularSong;
}

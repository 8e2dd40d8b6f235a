/*
 * Plain holder for one album row: id, name, version label, release date, cover image bytes and an
 * extra string, set directly by the constructors with no checks.
 */
package app.db;

public class Album {
    public String albumId;
    public String albumName;
    public String versionName;
    public String releaseDate;
    public byte[] photo;
    public String extra;

    public Album() {
    }

    /**
     * Leaves extra null; getAlbums uses this form because its query selects only five columns.
     */
    public Album(String tempId, String tempName, String tempVersion, String tempDate, byte[] tempPhoto) {
        albumId = tempId;
        albumName = tempName;
        versionName = tempVersion;
        releaseDate = tempDate;
        photo = tempPhoto;
    }

    public Album(String tempId, String tempName, String tempVersion, String tempDate, byte[] tempPhoto, String tempExtra) {
        albumId = tempId;
        albumName = tempName;
        versionName = tempVersion;
        releaseDate = tempDate;
        photo = tempPhoto;
        extra = tempExtra;
    }
}

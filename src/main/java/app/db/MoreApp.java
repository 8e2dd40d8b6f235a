package app.db;

/**
 * One row of the "more" table, in the column order that getApps reads.
 */
public class MoreApp {
    public String appId;
    public String appName;
    public String link;
    public byte[] icon;

    public MoreApp(String tempId, String tempName, String tempLink, byte[] tempIcon) {
        appId = tempId;
        appName = tempName;
        link = tempLink;
        icon = tempIcon;
    }
}

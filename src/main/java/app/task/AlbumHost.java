package app.task;

/**
 * The response callback of DataUpdater.updateAlbums. Each cover's task, target and listener get it
 * as their host, and the task reads the activity through owner.
 */
public abstract class AlbumHost implements RequestSender.ResponseCallback {
    public final DataUpdater owner;

    public AlbumHost(final DataUpdater owner) {
        this.owner = owner;
    }
}

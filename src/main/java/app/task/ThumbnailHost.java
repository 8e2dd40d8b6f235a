package app.task;

/**
 * The response callback of DataUpdater.updateApps. Each icon's task, target and listener get it as
 * their host, and the task reads the activity through owner.
 */
public abstract class ThumbnailHost implements RequestSender.ResponseCallback {
    public final DataUpdater owner;

    public ThumbnailHost(final DataUpdater owner) {
        this.owner = owner;
    }
}

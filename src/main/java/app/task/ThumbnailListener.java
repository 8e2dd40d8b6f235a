/*
 * Glide listener for Bitmap loads that takes no action of its own. Both callbacks return false,
 * which leaves the event unhandled, so the target still receives the bitmap or the failure.
 */
package app.task;

import android.graphics.Bitmap;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class ThumbnailListener implements RequestListener<Bitmap> {
    /**
     * The host argument is accepted but not stored.
     */
    public ThumbnailListener(RequestSender.ResponseCallback host) {
    }

    @Override
    public boolean onResourceReady(Bitmap resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
        return false;
    }
}

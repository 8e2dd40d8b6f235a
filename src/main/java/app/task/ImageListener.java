/*
 * Glide request listener whose two callbacks both return false, so Glide goes on with its default
 * handling and hands a loaded bitmap or a failure on to the request's target.
 */
package app.task;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class ImageListener implements RequestListener {
    public ImageListener(final AlbumHost callback) {

    }

    @Override
    public boolean onLoadFailed(final GlideException exception, final Object model,
                     final Target target, final boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean onResourceReady(final Object resource, final Object model,
                     final Target target, final DataSource dataSource,
                     final boolean isFirstResource) {

        return false;
    }
}

package app.task;

import android.graphics.Bitmap;

import e.b.a.l.n.r;

/**
 * Keeps nothing from host, and both callbacks only return false.
 */
public class ThumbnailListener implements e.b.a.p.d_2<Bitmap> {
    public ThumbnailListener(RequestSender.ResponseCallback host) {
    }

    @Override
    public boolean a(Bitmap resource, Object model, e.b.a.p.h.e_2 target, e.b.a.l.a dataSource, boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean b(r e, Object model, e.b.a.p.h.e_2 target, boolean isFirstResource) {
        return false;
    }
}

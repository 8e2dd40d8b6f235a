package app.task;

import e.b.a.l.n.r;

/**
 * Both callbacks only return false. Nothing is recorded, and the host passed to the constructor is
 * not stored.
 */
public class ImageListener implements e.b.a.p.d_2 {
    public ImageListener(final AlbumHost callback) {

    }

    @Override
    public boolean b(final r exception, final Object model,
                     final e.b.a.p.h.e_2 target, final boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean a(final Object resource, final Object model,
                     final e.b.a.p.h.e_2 target, final e.b.a.l.a dataSource,
                     final boolean isFirstResource) {

        return false;
    }
}

/*
 * Receives a loaded album cover bitmap, stores it with the album's fields as a new kard0_album
 * row, and closes the progress dialog once the last album of the batch arrives. AlbumImageTask
 * builds one target per album and passes it the album's fields, its position in the JSON array and
 * the shared dialog. Glide calls onResourceReady when the bitmap is ready.
 */
package app.task;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import org.json.JSONArray;

import app.db.DatabaseHelper;

public class AlbumImageTarget extends SimpleTarget<Bitmap> {

    public final DatabaseHelper database;
    public final String albumId;
    public final String albumName;
    public final String versionId;
    public final String releaseDate;
    public final String popular;
    public final int index;
    public final JSONArray albums;
    public final ProgressDialog dialog;

    public AlbumImageTarget(final AlbumHost callback,
                     final DatabaseHelper database, final String albumId, final String albumName,
                     final String versionId, final String releaseDate, final String popular, final int index,
                     final JSONArray albums, final ProgressDialog dialog) {

        this.database = database;
        this.albumId = albumId;
        this.albumName = albumName;
        this.versionId = versionId;
        this.releaseDate = releaseDate;
        this.popular = popular;
        this.index = index;
        this.albums = albums;
        this.dialog = dialog;
    }

    @Override
    public void onResourceReady(final Bitmap bitmap, final Transition transition) {
        // The database is opened for each bitmap and closed again right after the insert.
        final SQLiteDatabase db = database.getWritableDatabase();
        final ContentValues values = new ContentValues();
        values.put("id_album", albumId);
        values.put("name_album", albumName);
        values.put("id_version", versionId);
        values.put("release_date", releaseDate);
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 100 does not change the output; the bytes go
        // into the photo BLOB column.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        values.put("photo", byteArrayOutputStream.toByteArray());
        values.put("popular_album", popular);
        // insert returns -1 instead of throwing when a row with the same id_album already exists,
        // so running a batch again leaves stored albums unchanged.
        db.insert("kard0_album", null, values);
        db.close();

        // Last item of the batch: loading is finished
        if (index == albums.length() - 1) {
            // With 5 entries in albums, only the target for index 4 closes the dialog. If that load
            // never reaches this method, the dialog stays open.
            dialog.dismiss();
        }
    }
}

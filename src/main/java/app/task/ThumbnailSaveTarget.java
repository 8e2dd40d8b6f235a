/*
 * Glide target that writes one app's icon into the more table once its Bitmap is ready. The
 * constructor keeps the app's id, name and link, its index in the app array, the array itself and
 * the shared progress dialog; the host argument is not stored.
 */
package app.task;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import app.db.DatabaseHelper;

import java.io.ByteArrayOutputStream;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import org.json.JSONArray;

public class ThumbnailSaveTarget extends SimpleTarget<Bitmap> {
    public final DatabaseHelper database;
    public final String appId;
    public final String appName;
    public final String link;
    /**
     * Index of this app in apps; compared with apps.length() - 1 to decide whether this save
     * closes the dialog.
     */
    public final int position;
    public final JSONArray apps;
    public final ProgressDialog dialog;

    public ThumbnailSaveTarget(RequestSender.ResponseCallback host, DatabaseHelper database, String id_app, String name_app, String link,
                               int position, JSONArray apps, ProgressDialog dialog) {
        this.database = database;
        this.appId = id_app;
        this.appName = name_app;
        this.link = link;
        this.position = position;
        this.apps = apps;
        this.dialog = dialog;
    }

    // Stores the loaded icon as PNG; the dialog closes once the last app is saved
    @Override
    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
        ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
        // PNG is lossless, so Android ignores the quality value 100; the full compressed image is
        // stored as a byte blob in icon_app.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayBitmapStream);

        byte[] icon = byteArrayBitmapStream.toByteArray();
        SQLiteDatabase dbwrite = database.getWritableDatabase();
        ContentValues vals = new ContentValues();
        vals.put("id_app", appId);
        vals.put("name_app", appName);
        vals.put("link", link);
        vals.put("icon_app", icon);

        dbwrite.insert("more", null, vals);
        dbwrite.close();
        // The test uses this target's own index, not a count of saved icons. With 4 apps, only the
        // target at position 3 dismisses, since 3 == 4 - 1, whichever icon finishes loading first.
        if(position==apps.length()-1){
            dialog.dismiss();
        }
    }
}

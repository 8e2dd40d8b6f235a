package app.task;

import android.app.ProgressDialog;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import org.json.JSONArray;

import app.db.DatabaseHelper;

/**
 * Loads one image for an album entry and passes it, along with the album fields, to
 * ThumbnailSaveTarget.
 */
public final class ThumbnailTask implements Runnable {
   public final ThumbnailHost callback;
   public final String url;
   public final DatabaseHelper database;
   public final String albumId;
   public final String albumName;
   public final String versionName;
   public final int index;
   public final JSONArray songs;
   public final ProgressDialog dialog;

   public ThumbnailTask(ThumbnailHost callback, String url, DatabaseHelper database, String albumId, String albumName, String versionName, int index, JSONArray songs, ProgressDialog dialog) {
      this.callback = callback;
      this.url = url;
      this.database = database;
      this.albumId = albumId;
      this.albumName = albumName;
      this.versionName = versionName;
      this.index = index;
      this.songs = songs;
      this.dialog = dialog;
   }

   @Override
   public final void run() {
      // The activity is read when the task runs. A detached host makes Glide.with throw before
      // any request is built.
      AppCompatActivity activity = this.callback.owner.activity;
      // Load the image as a bitmap; the target saves it
      RequestBuilder request = Glide.with(activity).asBitmap();
      // url is a path relative to this fixed host and is appended directly.
      request.load("https://lyrics-host.example/" + this.url);
      ThumbnailListener listener = new ThumbnailListener(this.callback);
      // The listener list is replaced rather than appended to, so ThumbnailListener is the only
      // listener.
      request.listener(listener);
      ThumbnailSaveTarget target = new ThumbnailSaveTarget(this.callback, this.database, this.albumId, this.albumName, this.versionName, this.index, this.songs, this.dialog);
      request.into(target);
   }
}

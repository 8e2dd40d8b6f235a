package app.task;

import android.app.ProgressDialog;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import org.json.JSONArray;

import app.db.DatabaseHelper;

/**
 * Loads one album cover. AlbumImageTarget then inserts the album row together with the image, and
 * closes the dialog after the last index.
 */
public final class AlbumImageTask implements Runnable {
   public final AlbumHost callback;
   public final String url;
   public final DatabaseHelper database;
   public final String albumId;
   public final String albumName;
   public final String versionId;
   public final String releaseDate;
   public final String popular;
   public final int index;
   public final JSONArray albums;
   public final ProgressDialog dialog;

   public AlbumImageTask(AlbumHost callback, String url, DatabaseHelper database, String albumId, String albumName, String versionId, String releaseDate, String popular, int index, JSONArray albums, ProgressDialog dialog) {
      this.callback = callback;
      this.url = url;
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
   public final void run() {
      // The activity is read when the task runs, not when it is built. A detached host makes
      // Glide.with throw.
      AppCompatActivity activity = this.callback.owner.activity;
      // Load the album cover as a bitmap; the target stores it with the album row
      RequestBuilder request = Glide.with(activity).asBitmap();
      // url is a path relative to this fixed host and is appended directly.
      request.load("https://lyrics-host.example/" + this.url);
      ImageListener listener = new ImageListener(this.callback);
      // The listener list is replaced rather than appended to, so only this listener is registered
      // on the request.
      request.listener(listener);
      // index, albums and dialog are passed through so the target can tell when the batch ends.
      AlbumImageTarget target = new AlbumImageTarget(this.callback, this.database, this.albumId, this.albumName, this.versionId, this.releaseDate, this.popular, this.index, this.albums, this.dialog);
      request.into(target);
   }
}

package app.task;

import android.app.ProgressDialog;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import org.json.JSONArray;

import app.db.DatabaseHelper;

/**
 * Loads one icon for an app entry and passes it, along with the app fields, to
 * ThumbnailSaveTarget.
 */
public final class ThumbnailTask implements Runnable {
   public final ThumbnailHost callback;
   public final String url;
   public final DatabaseHelper database;
   public final String appId;
   public final String appName;
   public final String link;
   public final int index;
   public final JSONArray apps;
   public final ProgressDialog dialog;

   public ThumbnailTask(ThumbnailHost callback, String url, DatabaseHelper database, String appId, String appName, String link, int index, JSONArray apps, ProgressDialog dialog) {
      this.callback = callback;
      this.url = url;
      this.database = database;
      this.appId = appId;
      this.appName = appName;
      this.link = link;
      this.index = index;
      this.apps = apps;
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
      ThumbnailSaveTarget target = new ThumbnailSaveTarget(this.callback, this.database, this.appId, this.appName, this.link, this.index, this.apps, this.dialog);
      request.into(target);
   }
}

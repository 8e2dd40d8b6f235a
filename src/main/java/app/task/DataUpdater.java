/*
 * Refreshes local SQLite tables from remote JSON feeds, with one public method per table: status,
 * version, songs, albums, album-song links and other apps. Each method shows a progress dialog,
 * builds a RequestSender around a callback and sends one request. The callback reads the reply
 * body as JSON, takes a named array, empties the matching table and handles each element in turn.
 * Four of the methods insert rows themselves and close the dialog after the loop. The album and
 * app methods instead post one task per element through runOnUiThread, passing along the index,
 * the whole array and the dialog. Request failures and parse errors close the dialog, then show a
 * toast or write a log entry.
 */
package app.task;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.db.DatabaseHelper;

import okhttp3.Response;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataUpdater {
    /**
     * Used as the Context for the dialog, the database helper and the toasts, and to post work
     * with runOnUiThread; the callbacks read it after the request returns.
     */
    public AppCompatActivity activity;

    /**
     * Only stores the activity; no request starts until one of the update methods is called.
     */
    public DataUpdater(AppCompatActivity activity){
        this.activity = activity;
    }

    /**
     * Replaces the rows of the status table with the "status" array from the feed. For example, a
     * reply holding two entries is written as two rows, and an empty array just empties the table.
     */
    public void updateStatuses(){
        // Final so the callbacks below can close it. It closes after the last insert, on a reply
        // that can't be read, or when the request fails.
        final ProgressDialog progressDialog = ProgressDialog.show(activity, "", "Updating Lyrics . . .");
        RequestSender sender = new RequestSender(
                new RequestSender.ResponseCallback() {
                    @Override
                    public void onResponse(Response response) throws IOException {
                        try {
                            // The whole body is read into one string before parsing. An
                            // IOException while reading is not caught here; it leaves onResponse
                            // through its throws clause, so neither catch below runs.
                            JSONObject json = new JSONObject(response.body().string());
                            // getJSONArray runs before the delete, so a reply without a "status"
                            // key throws here and the old rows stay in place.
                            JSONArray statusArray = json.getJSONArray("status");
                            // A new helper is made for each reply and shared by the delete and
                            // every insert below.
                            DatabaseHelper database = new DatabaseHelper(activity);
                            //DELETE TUPLES IN THE TABLE BEFORE INSERTING NEW ONES
                            SQLiteDatabase writableDatabase = database.getWritableDatabase();
                            // Removes every row at once; the database is closed right after, and
                            // each insert below opens it again with its own getWritableDatabase
                            // call.
                            writableDatabase.execSQL("delete from status");
                            writableDatabase.close();

                            //INSERT TO DB
                            for (int i = 0; i < statusArray.length(); i++) {
                                // A JSONException from a non-object element or a missing key stops
                                // the loop after the delete, so the table keeps only the rows
                                // inserted before it. For example, a bad third element leaves two
                                // rows.
                                JSONObject obj = statusArray.getJSONObject(i);
                                String id_status = obj.getString("id_status");
                                String name_status = obj.getString("name_status");
                                SQLiteDatabase db = database.getWritableDatabase();
                                ContentValues vals = new ContentValues();
                                vals.put("id_status", id_status);
                                vals.put("name_status", name_status);
                                // SQLiteDatabase.insert reports a failed insert by returning -1
                                // rather than throwing, and the result is not checked, so the loop
                                // goes on with the next element.
                                db.insert("status", null, vals);
                                db.close();
                            }
                            progressDialog.dismiss();


                        } catch (JSONException e) {
                            progressDialog.dismiss();
                            // e is effectively final, which lets the Runnable read its message
                            // after the catch block has been entered.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(activity.getApplicationContext(), "Json parsing error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(IOException e) {
                        progressDialog.dismiss();
                        // Every IOException from the request ends here with the same fixed
                        // message, whatever its cause; e itself is neither shown nor logged.
                        Toast.makeText(activity, "No internet connection", Toast.LENGTH_SHORT).show();
                    }

                });

        // Sent last, after the dialog and callback exist; every update method here passes null and
        // 0 as the other two arguments.
        sender.send("https://lyricsfeed.example/json/status.php", null, 0);
    }
    /**
     * Same flow as updateStatuses for the version table and the "version" array, including the
     * toast on a parse error.
     */
    public void updateVersions(){
        final ProgressDialog progressDialog = ProgressDialog.show(activity, "", "Updating Lyrics . . .");
        RequestSender sender = new RequestSender(
                new RequestSender.ResponseCallback() {
                    @Override
                    public void onResponse(Response response) throws IOException {
                        try {
                            JSONObject json = new JSONObject(response.body().string());
                            JSONArray versionArray = json.getJSONArray("version");
                            DatabaseHelper database = new DatabaseHelper(activity);
                            //DELETE TUPLES IN THE TABLE BEFORE INSERTING NEW ONES
                            SQLiteDatabase writableDatabase = database.getWritableDatabase();
                            writableDatabase.execSQL("delete from version");
                            writableDatabase.close();

                            //INSERT TO DB
                            for (int i = 0; i < versionArray.length(); i++) {
                                JSONObject obj = versionArray.getJSONObject(i);
                                String id_version = obj.getString("id_version");
                                String name_version = obj.getString("name_version");
                                SQLiteDatabase db = database.getWritableDatabase();
                                ContentValues vals = new ContentValues();
                                vals.put("id_version", id_version);
                                vals.put("name_version", name_version);
                                db.insert("version", null, vals);
                                db.close();
                            }
                            progressDialog.dismiss();


                        } catch (JSONException e) {
                            progressDialog.dismiss();
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(activity.getApplicationContext(), "Json parsing error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(IOException e) {
                        progressDialog.dismiss();
                        Toast.makeText(activity, "No internet connection", Toast.LENGTH_SHORT).show();
                    }

                });

        sender.send("https://lyricsfeed.example/json/version.php", null, 0);
    }
    /**
     * Same flow for the kard0_song table, with eight fields per song. A parse error is only
     * logged, under a tag taken from the anonymous callback class rather than DataUpdater, and no
     * toast is shown.
     */
    public void updateSongs(){
        final ProgressDialog progressDialog = ProgressDialog.show(activity, "", "Updating Lyrics . . .");
        RequestSender sender = new RequestSender(
                new RequestSender.ResponseCallback() {
                    @Override
                    public void onResponse(Response response) throws IOException {
                        try {
                            JSONObject json = new JSONObject(response.body().string());
                            JSONArray songArray = json.getJSONArray("song");
                            DatabaseHelper database = new DatabaseHelper(activity);
                            //DELETE TUPLES IN THE TABLE BEFORE INSERTING NEW ONES
                            SQLiteDatabase writableDatabase = database.getWritableDatabase();
                            writableDatabase.execSQL("delete from kard0_song");
                            writableDatabase.close();

                            //INSERT TO DB
                            for (int i = 0; i < songArray.length(); i++) {
                                JSONObject obj = songArray.getJSONObject(i);
                                String id_song = obj.getString("id_song");
                                String name_song = obj.getString("name_song");
                                // Every field is read as a string, including ids such as
                                // id_version and id_status, and stored as text values; nothing is
                                // parsed to a number here, unlike in updateAlbumSongs.
                                String id_version = obj.getString("id_version");
                                String hangeul = obj.getString("hangeul");
                                String romanization = obj.getString("romanization");
                                String english = obj.getString("english");
                                String id_status = obj.getString("id_status");
                                String popular_song = obj.getString("popular_song");
                                SQLiteDatabase db = database.getWritableDatabase();
                                ContentValues vals = new ContentValues();
                                vals.put("id_song", id_song);
                                vals.put("name_song", name_song);
                                vals.put("id_status", id_status);
                                vals.put("hangeul", hangeul);
                                vals.put("romanization", romanization);
                                vals.put("english", english);
                                vals.put("id_version", id_version);
                                vals.put("popular_song", popular_song);
                                db.insert("kard0_song", null, vals);
                                db.close();
                            }
                            progressDialog.dismiss();


                        } catch (JSONException e) {
                            progressDialog.dismiss();
                            Log.e(getClass().getSimpleName(), e.getLocalizedMessage());
                        }
                    }

                    @Override
                    public void onFailure(IOException e) {
                        progressDialog.dismiss();
                        Toast.makeText(activity, "No internet connection", Toast.LENGTH_SHORT).show();
                    }

                });

        sender.send("https://lyricsfeed.example/json/kard0/all_song.php", null, 0);
    }
    /**
     * Clears kard0_album, then posts one AlbumImageTask per album through runOnUiThread instead of
     * inserting here. On success this method never dismisses the dialog itself; the dialog goes to
     * each task along with that task's index and the whole array.
     */
    public void updateAlbums(){
        final ProgressDialog progressDialog = ProgressDialog.show(activity, "", "Updating Lyrics . . .");
        RequestSender sender = new RequestSender(
                new AlbumHost(DataUpdater.this) {
                    @Override
                    public void onResponse(final Response response) throws IOException {
                        try {
                            JSONObject json = new JSONObject(response.body().string());
                            JSONArray albumArray = json.getJSONArray("album");

                            DatabaseHelper database = new DatabaseHelper(activity);
                            SQLiteDatabase writableDatabase = database.getWritableDatabase();
                            // As in the other methods, the delete follows a successful
                            // getJSONArray; no row is written to this table in this method.
                            writableDatabase.execSQL("delete from kard0_album");
                            writableDatabase.close();

                            for (int i=0; i<albumArray.length(); i++) {
                                JSONObject obj = albumArray.getJSONObject(i);
                                // Each raw album object is logged before its fields are read.
                                Log.i("data", String.valueOf(obj));
                                    String id_album = obj.getString("id_album");
                                    String name_album = obj.getString("name_album");
                                    String id_version = obj.getString("id_version");
                                    String release_date = obj.getString("release_date");
                                    // The "photo" value is held in a variable named link and
                                    // passed as the cover URL. A missing key throws before this
                                    // element's task is posted, while tasks for earlier elements
                                    // are already queued.
                                    String link = obj.getString("photo");
                                    String popular_album = obj.getString("popular_album");
                              // the cover is loaded and stored on the UI thread
                              activity.runOnUiThread(new AlbumImageTask(
                                        this,
                                        link,
                                        database,
                                        id_album,
                                        name_album,
                                        id_version,
                                        release_date,
                                        popular_album,
                                        i,
                                        albumArray,
                                        progressDialog));

                            }
                        } catch (JSONException e) {
                            // Only a JSONException ends here; tasks posted for earlier albums are
                            // already queued through runOnUiThread.
                            progressDialog.dismiss();
                            Log.e(getClass().getSimpleName(), e.getLocalizedMessage());
                        }

                    }

                    @Override
                    public void onFailure(IOException e) {
                        progressDialog.dismiss();
                        Toast.makeText(activity, "No internet connection", Toast.LENGTH_SHORT).show();
                    }

                });

        sender.send("https://lyricsfeed.example/json/kard0/all_album.php", null, 0);
    }
    /**
     * Same flow for kard0_song_album; a reply whose ids or tracks can't be parsed ends the loop
     * through the shared catch below.
     */
    public void updateAlbumSongs(){
        final ProgressDialog progressDialog = ProgressDialog.show(activity, "", "Updating Lyrics . . .");
        RequestSender sender = new RequestSender(
                new RequestSender.ResponseCallback() {
                    @Override
                    public void onResponse(Response response) throws IOException {
                        try {
                            JSONObject json = new JSONObject(response.body().string());
                            JSONArray albumSongArray = json.getJSONArray("album_song");
                            DatabaseHelper database = new DatabaseHelper(activity);
                            //DELETE TUPLES IN THE TABLE BEFORE INSERTING NEW ONES
                            SQLiteDatabase writableDatabase = database.getWritableDatabase();
                            writableDatabase.execSQL("delete from kard0_song_album");
                            writableDatabase.close();

                            //INSERT TO DB
                            for (int i = 0; i < albumSongArray.length(); i++) {
                                JSONObject obj = albumSongArray.getJSONObject(i);
                                String id_song_album = obj.getString("id_song_album");
                                String id_song = obj.getString("id_song");
                                String id_album = obj.getString("id_album");
                                String track = obj.getString("track");
                                // A non-numeric id or track throws NumberFormatException, caught
                                // below with the JSONException. For example, "3" becomes 3, while
                                // "3a" throws.
                                int id_song_album_num = Integer.parseInt(id_song_album);
                                int track_num = Integer.parseInt(track);
                                SQLiteDatabase db = database.getWritableDatabase();
                                ContentValues vals = new ContentValues();
                                // Stored as an int rather than the string read from JSON, like
                                // track_num; id_song and id_album stay strings.
                                vals.put("id_song_album", id_song_album_num);
                                vals.put("id_song", id_song);
                                vals.put("id_album", id_album);
                                vals.put("track", track_num);
                                db.insert("kard0_song_album", null, vals);
                                db.close();
                            }
                            progressDialog.dismiss();


                        } catch (JSONException | NumberFormatException e) {
                            // Reached for either a JSONException or a NumberFormatException, so a
                            // bad number ends the loop the same way a missing key does, with
                            // earlier rows kept.
                            progressDialog.dismiss();
                            Log.e(getClass().getSimpleName(), e.getLocalizedMessage());
                        }
                    }

                    @Override
                    public void onFailure(IOException e) {
                        progressDialog.dismiss();
                        Toast.makeText(activity, "No internet connection", Toast.LENGTH_SHORT).show();
                    }

                });

        sender.send("https://lyricsfeed.example/json/kard0/album_song.php", null, 0);
    }
    /**
     * Same pattern as updateAlbums for the more table: it is cleared, then each app goes to a
     * ThumbnailTask posted through runOnUiThread with the icon URL, the helper, the app fields,
     * its index, the array and the dialog.
     */
    public void updateApps(){
        final ProgressDialog progressDialog = ProgressDialog.show(activity, "", "Updating Lyrics . . .");
        RequestSender sender = new RequestSender(
                new ThumbnailHost(DataUpdater.this) {
                    @Override
                    public void onResponse(Response response) throws IOException {
                        try {
                            JSONObject json = new JSONObject(response.body().string());
                            JSONArray appArray = json.getJSONArray("app");
                            DatabaseHelper database = new DatabaseHelper(activity);
                            //DELETE TUPLES IN THE TABLE BEFORE INSERTING NEW ONES
                            SQLiteDatabase writableDatabase = database.getWritableDatabase();
                            writableDatabase.execSQL("delete from more");
                            writableDatabase.close();

                            //INSERT TO DB
                            for (int i = 0; i < appArray.length(); i++) {
                                JSONObject obj = appArray.getJSONObject(i);
                                Log.i("data", String.valueOf(obj));
                                String id_app = obj.getString("id_app");
                                String name_app = obj.getString("name_app");
                                String link = obj.getString("link");
                                // Here link is the app's own link and photo holds the "icon_app"
                                // URL, the reverse of updateAlbums, where link holds the photo
                                // URL; ThumbnailTask takes photo first and link later.
                                String photo = obj.getString("icon_app");

                                // this is the ThumbnailHost callback, not the DataUpdater.
                                activity.runOnUiThread(new ThumbnailTask(
                                    this,
                                            photo,
                                            database,
                                            id_app,
                                            name_app,
                                    link,
                                            i,
                                            appArray,
                                            progressDialog));

                            }

                        } catch (JSONException e) {
                            // Tasks posted for apps before the failing element stay queued; only
                            // the dialog is closed here.
                            progressDialog.dismiss();
                            Log.e(getClass().getSimpleName(), e.getLocalizedMessage());
                        }
                    }

                    @Override
                    public void onFailure(IOException e) {
                        progressDialog.dismiss();
                        Toast.makeText(activity, "No internet connection", Toast.LENGTH_SHORT).show();
                    }

                });

        sender.send("https://lyricsfeed.example/json/app/more.php", null, 0);
    }
}

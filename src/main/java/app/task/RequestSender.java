package app.task;

import android.os.Handler;
import android.os.Looper;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Each send builds its own client and queues one call, with this object passed as that call's
 * listener.
 */
public class RequestSender implements Callback {
    public ResponseCallback callback;

    /**
     * Any type other than 1 builds a GET request. Type 1 builds a POST request with the body.
     */
    public void send(final String url, final RequestBody body, final int type) {
        Request request = null;

        if (type != 1) {
            // The builder turns a ws: or wss: address into http: or https:.
            request = new Request.Builder().url(url).build();
        } else {
            request = new Request.Builder().url(url).post(body).build();
        }

        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // All three limits on this client are 15 seconds.
        builder.connectTimeout(15L, TimeUnit.SECONDS);
        builder.readTimeout(15L, TimeUnit.SECONDS);
        builder.writeTimeout(15L, TimeUnit.SECONDS);
        final OkHttpClient client = builder.build();

        // Queue the call on the client's dispatcher
        // The call is marked as executed under its lock, and a second start throws
        // IllegalStateException.
        client.newCall(request).enqueue(this);
    }

    // The reply is handed on on OkHttp's worker thread, where its body is read
    @Override
    public void onResponse(final Call call, final Response response) throws IOException {
        callback.onResponse(response);
    }

    // A failure is handed on on the main thread, where the dialog and the toast live
    @Override
    public void onFailure(final Call call, final IOException exception) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(exception);
            }
        });
    }

    public RequestSender(final ResponseCallback callback) {
        this.callback = callback;
    }

    /**
     * Receives either the response or the IOException that stopped the request.
     */
    public interface ResponseCallback {
        void onResponse(Response response) throws IOException;

        void onFailure(IOException exception);
    }
}

package app.task;

import h.a0;
import h.b0;
import h.c0;
import h.h0.d.l;
import h.o;
import h.t;
import h.u;
import h.x;
import h.z;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Each send builds its own client and queues one call, with this object passed as that call's
 * listener.
 */
public class RequestSender implements h.f_2 {
    public ResponseCallback callback;

    /**
     * Any type other than 1 builds a GET request. With type 1 the request stays null.
     */
    public void send(final String url, final b0 body, final int type) {
        final Map<String, String> param = new LinkedHashMap();
        final t.a headerBuilder = new t.a();
        a0 request = null;

        if (type != 1) {
            String newUrl = url;
            if (f.o.d_2.u(newUrl, "ws:", true)) {
                newUrl = "http:" + url.substring(3);
            } else if (f.o.d_2.u(newUrl, "wss:", true)) {
                newUrl = "https:" + url.substring(4);
            }

            u.a urlBuilder = new u.a();
            urlBuilder.d(null, newUrl);
            u uri = urlBuilder.a();

            t headers = headerBuilder.b();
            byte[] emptyBytes = h.h0.b.a_4;
            Map unmodifiableMap = param.isEmpty() ? f.h.f_2.b : Collections.unmodifiableMap(new LinkedHashMap(param));
            request = new a0(uri, "GET", headers, null, unmodifiableMap);
        }

        final x.a builder = new x.a();
        final TimeUnit unit = TimeUnit.SECONDS;
        // All three limits on this client are 15 seconds.
        builder.r_2 = h.h0.b.b("timeout", 15L, unit);
        builder.t = h.h0.b.b("timeout", 15L, unit);
        builder.s = h.h0.b.b("timeout", 15L, unit);
        final x client = new x(builder);

        final z call = new z(client, request, false, null);
        final l transmitter = new l(client, call);
        call.b_3 = transmitter;
        // The call is marked as executed under its lock, and a second start throws
        // IllegalStateException.
        synchronized (call) {
            if (call.c) {
                throw new IllegalStateException("Already Executed".toString());
            }
            call.c = true;
        }
        transmitter.d = h.h0.h.f_2.a_4.i("response.body().close()");

        // Queue the call on the client's dispatcher
        final o dispatcher = call.d.b_3;
        final z.a asyncCall = call.new a(this);
        synchronized (dispatcher) {
            dispatcher.b_3.add(asyncCall);
            if (!call.f_4) {
                // Share the per-host counter with a running or queued call to the same host
                final String host = asyncCall.a();
                // Running calls are searched before queued ones. The first call with an equal host
                // supplies the shared counter.
                z.a existing = null;
                for (z.a running : dispatcher.c) {
                    if (f.k.c.g_2.a(running.a(), host)) {
                        existing = running;
                        break;
                    }
                }
                if (existing == null) {
                    for (z.a ready : dispatcher.b_3) {
                        if (f.k.c.g_2.a(ready.a(), host)) {
                            existing = ready;
                            break;
                        }
                    }
                }
                if (existing != null) {
                    asyncCall.b = existing.b;
                }
            }
        }
        dispatcher.b();
    }

    public RequestSender(final ResponseCallback callback) {
        this.callback = callback;
    }

    /**
     * Receives either the response or the IOException that stopped the request.
     */
    public interface ResponseCallback {
        void onResponse(c0 response);

        void onFailure(IOException exception);
    }
}

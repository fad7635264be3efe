/*
 * An OkHttp interceptor that reports download progress for requests whose tag has a registered
 * listener. Listeners live in one static synchronized map keyed by tag and shared by all
 * instances, so registration has to happen before the request runs. A response whose tag has no
 * listener is returned unchanged; any other response gets its body wrapped so that reads report
 * their bytes.
 */
package app.network;

import androidx.annotation.NonNull;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class ProgressInterceptor implements Interceptor {

    /**
     * Static, so register and unregister work without an interceptor instance; the listener stays
     * until unregister removes it.
     */
    private static Map<Object, ProgressListener<?>> listeners = Collections.synchronizedMap(new HashMap<>());

    @Inject
    ProgressInterceptor() {
    }

    public static <ID> void unregister(ID key) {
        listeners.remove(key);
    }

    public static <ID> void register(ID key, ProgressListener<ID> listener) {
        listeners.put(key, listener);
    }

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        // The response is wrapped only after it arrives, so progress covers reading the body and
        // not the sending of the request.
        Response response = chain.proceed(request);
        Object key = request.tag();
        ProgressListener listener = listeners.get(key);

        if (listener == null) return response;
        return response.newBuilder()
                .body(new ProgressResponseBody(response.body(), listener, key))
                .build();
    }
}

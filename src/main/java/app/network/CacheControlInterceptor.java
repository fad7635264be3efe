/*
 * An OkHttp interceptor that rewrites GET and HEAD requests to carry a Cache-Control max-age of
 * one second, then passes them on. Requests with any other method go through unchanged.
 */
package app.network;

import androidx.annotation.NonNull;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class CacheControlInterceptor implements Interceptor {

    /**
     * The constructor is package-private and injected, so instances come from the dependency graph
     * or the generated factory.
     */
    @Inject
    CacheControlInterceptor() {
    }

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        if (request.method().equals("GET") || request.method().equals("HEAD"))
            request = request.newBuilder()
                    .cacheControl(new CacheControl.Builder().maxAge(1, TimeUnit.SECONDS).build())
                    .build();
        return chain.proceed(request);
    }
}

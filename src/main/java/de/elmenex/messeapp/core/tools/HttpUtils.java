package de.elmenex.messeapp.core.tools;

import java.io.IOException;
import java.io.InputStream;

import app2.App;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Plain HTTP reads over the app's shared OkHttpClient.
 */
public final class HttpUtils {

    private HttpUtils() {
    }

    /**
     * Runs the request and returns the body as a stream, which the caller closes. A failed
     * request or a response without success code or body throws IOException.
     */
    public static InputStream openStream(Request request) throws IOException {
        Response response = App.getComponent().getSession().newCall(request).execute();
        ResponseBody body = response.body();
        if (!response.isSuccessful() || body == null) {
            response.close();
            throw new IOException("HTTP " + response.code() + " for " + request.url());
        }
        return body.byteStream();
    }
}

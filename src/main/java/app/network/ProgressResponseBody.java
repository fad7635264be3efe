/*
 * Wraps a response body so that every read through its source reports a running byte count, with
 * the id, to a listener. The wrapped source is built on the first call to source and reused after
 * that, so all reads add to one total. The length and content type come straight from the wrapped
 * body.
 */
package app.network;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

class ProgressResponseBody<ID> extends ResponseBody {

    private BufferedSource wrappedSource;
    private ResponseBody responseBody;
    private ProgressListener<ID> listener;
    private ID id;

    ProgressResponseBody(ResponseBody responseBody, ProgressListener<ID> listener, ID id) {
        this.responseBody = responseBody;
        this.listener = listener;
        this.id = id;
    }

    private Source wrapSource(Source source) {
        return new ForwardingSource(source) {
            long totalBytesRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);

                // End of stream returns -1 and adds nothing, so the last call repeats the total:
                // reads of 4096 bytes, then 1000, then -1 report 4096, 5096 and 5096.
                totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                // By the ResponseBody contract, contentLength is -1 when the length is unknown,
                // and the listener then receives -1 as max.
                listener.onProgress(id, totalBytesRead, responseBody.contentLength());

                return bytesRead;
            }
        };
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public BufferedSource source() {
        // Built once, because a second wrapper would restart the count at zero.
        if (wrappedSource == null) {
            wrappedSource = Okio.buffer(wrapSource(responseBody.source()));
        }
        return wrappedSource;
    }
}

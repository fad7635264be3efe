/*
 * Runs one HTTP request as a Callable that is configured through setters before call. Depending on
 * the mode, it streams the body to a file, reads the body fully into memory, or sends only a HEAD
 * request. The outcome goes into a returned DownloadRecord and is also reported to the optional
 * listener as finished, error or cancelled. A record counts as succeeded only when the listener
 * took the finished notice without throwing. Failures are rethrown after notification, so an
 * executor's Future.get raises them wrapped in ExecutionException.
 */
package app.download;

import android.os.StatFs;
import android.util.Log;

import app.error.CancelException;
import app.network.ProgressInterceptor;
import app.network.ProgressListener;

import app2.App;

import de.elmenex.messeapp.core.tools.CoreUtils;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadTask<ID> implements Callable<DownloadRecord<ID>> {

    private static final String LOG_TAG = "b";

    private DownloadListener<ID> listener;
    /**
     * Registered with ProgressInterceptor under itemId for the length of the request; it plays no
     * part when itemId is null, which is the case for tasks built by DownloadFilesTask.
     */
    private ProgressListener<ID> tracker;
    private String filePath;
    private String url;
    private ID itemId;
    private DownloadMode mode;
    private OkHttpClient httpClient;

    public enum DownloadMode {
        TO_FILE,
        TO_MEMORY,
        HEAD_REQUEST
    }

    public interface DownloadListener<ID> {
        void onDownloadFinished(DownloadRecord<ID> fileRecord);
        void onDownloadError(DownloadRecord<ID> fileRecord, Exception e);
        void onDownloadCancelled(DownloadRecord<ID> fileRecord);
    }

    public DownloadTask() {
    }

    public DownloadTask(DownloadListener<ID> listener) {
        this(listener, null);
    }

    public DownloadTask(DownloadListener<ID> listener, ProgressListener<ID> tracker) {
        this.listener = listener;
        this.tracker = tracker;
    }


    /**
     * Returns false when the listener throws, and call stores that as succeeded, so a throwing
     * listener marks the download failed; with no listener the result is true.
     */
    private boolean notifyDownloaded(DownloadRecord<ID> fileRecord) {
        if (null != listener) {
            try {
                listener.onDownloadFinished(fileRecord);
            } catch(Exception e) {
                Log.e(LOG_TAG, "error in onFileDownloaded", e);
                return false;
            }
        }
        return true;
    }

    private boolean notifyError(DownloadRecord<ID> fileRecord, Exception priorException) {
        if (null != listener) {
            try {
                listener.onDownloadError(fileRecord, priorException);
            } catch(Exception e) {
                Log.e(LOG_TAG, "error in onFileDownloadError", e);
                return false;
            }
        }
        return true;
    }

    private boolean notifyCancelled(DownloadRecord<ID> fileRecord) {
        if (null != listener) {
            try {
                listener.onDownloadCancelled(fileRecord);
            } catch(Exception e) {
                Log.e(LOG_TAG, "error in onFileDownloadCancelled", e);
                return false;
            }
        }
        return true;
    }


    @Override
    public DownloadRecord<ID> call() throws Exception {
        DownloadRecord<ID> fileRecord = new DownloadRecord<>(itemId, url);
        InputStream in = null;
        Call call = null;

        // Checks free space in the target file's parent directory before any request is made;
        // "/files/img/a.png", for example, checks "/files/img". When space is low it reports an
        // error and throws CancelException, which DownloadFilesTask treats as an abort of the
        // whole run.
        if (mode == DownloadMode.TO_FILE && isLowStorage(filePath.substring(0, filePath.lastIndexOf("/")))) {
            CancelException cause = new CancelException();
            notifyError(fileRecord, cause);
            throw cause;
        }

        Response response = null;
        OutputStream out = null;
        try {
            // Without a client set, the task falls back to the app session's client.
            if (null == httpClient) {
                httpClient = App.component.getSession();
            }

            if (mode == DownloadMode.TO_FILE) {
                fileRecord.filePath = filePath;
            }

            if (null != itemId) {
                ProgressInterceptor.register(itemId, tracker);
            }

            Request.Builder requestBuilder = new Request.Builder()
                    .tag(itemId)
                    .url(url);

            if (mode == DownloadMode.HEAD_REQUEST) {
                Log.i(LOG_TAG, "head request: " + url);
                requestBuilder.head();
            } else {
                Log.i(LOG_TAG, "downloading: " + url);
                requestBuilder.get();
            }

            call = httpClient.newCall(requestBuilder.build());

            response = call.execute();

            // OkHttp gives -1 for an unknown length; the long is cast to int, so lengths above
            // Integer.MAX_VALUE wrap around.
            fileRecord.contentLength = (int) (null != response.body() ? response.body().contentLength() : -1L);
            fileRecord.response = response;

            // A HEAD response has no body to read, so success is decided here straight away.
            if (mode == DownloadMode.HEAD_REQUEST) {
                fileRecord.succeeded = notifyDownloaded(fileRecord);

            } else {

                ResponseBody body = response.body();
                if (body != null) {
                    if (mode == DownloadMode.TO_FILE) {

                        in = new BufferedInputStream(body.byteStream());
                        out = new FileOutputStream(filePath);
                        byte data[] = new byte[4096];
                        int count;
                        // Copies the body in chunks of 4 KB until read returns -1 at the end of
                        // the stream.
                        while ((count = in.read(data)) != -1) {
                            out.write(data, 0, count);
                        }
                        out.flush();

                    } else if (mode == DownloadMode.TO_MEMORY) {
                        // reads the whole body; the content itself is not kept
                        body.string();
                    }

                    fileRecord.succeeded = notifyDownloaded(fileRecord);

                } else {
                    // A null body leaves succeeded false, and call returns normally instead of
                    // throwing.
                    notifyError(fileRecord, new RuntimeException("body is null"));
                }
            }
        } catch (Exception e) {
            // An exception from a cancelled Call is reported as a cancellation, and any other as
            // an error; in both cases it is rethrown.
            if (null != call && call.isCanceled()) {
                notifyCancelled(fileRecord);
            } else {
                notifyError(fileRecord, e);
            }
            throw e;
        } finally {
            // Runs on every path: removes the progress registration, then closes the response body
            // and the output file.
            if (null != itemId) {
                ProgressInterceptor.unregister(itemId);
            }
            if (null != response) {
                ResponseBody body = response.body();
                if (null != body) {
                    body.close();
                }
            }
            if (null != out) {
                out.close();
            }
        }
        return fileRecord;
    }

    // true when less than 20 MB are available at the given path
    private boolean isLowStorage(String path) {
        StatFs stat = new StatFs(path);
        // Both factors are widened to long before they are multiplied, so the product does not
        // overflow int. For example, 4,000 free blocks of 4,096 bytes give 16,384,000 bytes, about
        // 15.6 MB, which counts as low.
        long bytesAvailable = (long) stat.getBlockSize() * (long) stat.getAvailableBlocks();
        float megAvailable = bytesAvailable / 1048576f;
        return megAvailable < (float)20;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setMode(DownloadMode mode) {
        this.mode = mode;
    }

    public void setItemId(ID itemId) {
        this.itemId = itemId;
    }

    public void setHttpClient(OkHttpClient httpClient) {
        this.httpClient = httpClient;
    }
}

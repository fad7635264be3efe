package app.download;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.error.CancelException;
import app.network.TopicHeaderInterceptor;
import app.util.NetworkUtilsKt;

import de.elmenex.messeapp.core.tools.CoreUtils;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import okhttp3.OkHttpClient;
import okhttp3.Response;

import update.UpdateManager;

/**
 * Loads the XML webservices of a data update into files below "<files dir>webservices/", one
 * after the other, and tells which of them changed since their last download. In check-only mode
 * it sends HEAD requests and writes no file. A webservice that answers 403 is not offered and is
 * left out; any other failure fails the whole load.
 */
public class Downloader {

    private static final String LOG_TAG = "Downloader";

    /**
     * The same query as the sponsors path of XmlWebservice.
     */
    private static final String QUERY = "?os=android&apiVersion=25";

    public interface DownloadListener {
        void onWebservicesLoaded(Map<WebserviceId, WebserviceEntry> sections);
        void onWebserviceError();
        void onWebserviceCanceled();
    }

    private final OkHttpClient httpClient;
    private final String backendBaseUrl;
    private final Set<WebserviceId> addedWebservices = EnumSet.noneOf(WebserviceId.class);
    private boolean checkOnly;

    /**
     * Like the XML webservice, the requests carry the topic query parameters of the interceptor.
     */
    @Inject
    public Downloader(OkHttpClient.Builder httpClientBuilder, TopicHeaderInterceptor topicHeaderInterceptor, String backendBaseUrl) {
        this.httpClient = httpClientBuilder.addInterceptor(topicHeaderInterceptor).build();
        this.backendBaseUrl = backendBaseUrl;
    }

    public void setCheckOnly(boolean checkOnly) {
        this.checkOnly = checkOnly;
    }

    /**
     * Loads the given webservice as well, whatever the update type.
     */
    public void addWebservice(WebserviceId id) {
        addedWebservices.add(id);
    }

    /**
     * A full update reads every webservice, a news update only those that the news import
     * parses, and the topic switcher none.
     */
    private Set<WebserviceId> webservicesFor(UpdateManager.UpdateType type) {
        Set<WebserviceId> ids;
        switch (type) {
            case NEWS:
                ids = EnumSet.of(WebserviceId.NEWS_CATEGORIES, WebserviceId.PERSONS, WebserviceId.PERSON_FUNCTIONS);
                break;
            case TOPIC_SWITCHER:
                ids = EnumSet.noneOf(WebserviceId.class);
                break;
            default:
                ids = EnumSet.allOf(WebserviceId.class);
                break;
        }
        ids.addAll(addedWebservices);
        return ids;
    }

    /**
     * Blocking network calls, so this must run off the main thread. An interrupt of the calling
     * thread stops before the next webservice with an InterruptedIOException.
     */
    public Map<WebserviceId, WebserviceEntry> getEntries(UpdateManager.UpdateType type) throws IOException {
        Map<WebserviceId, WebserviceEntry> entries = new EnumMap<>(WebserviceId.class);
        for (WebserviceId id : webservicesFor(type)) {
            if (Thread.currentThread().isInterrupted()) {
                throw new InterruptedIOException("webservice loading cancelled");
            }
            WebserviceEntry entry = load(id);
            if (entry != null) {
                entries.put(id, entry);
            }
        }
        return entries;
    }

    /**
     * Loads on a background thread and reports to the listener on the main thread.
     */
    public void start(final UpdateManager.UpdateType type, final DownloadListener listener) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                Map<WebserviceId, WebserviceEntry> entries = getEntries(type);
                mainHandler.post(() -> listener.onWebservicesLoaded(entries));
            } catch (InterruptedIOException e) {
                mainHandler.post(listener::onWebserviceCanceled);
            } catch (IOException e) {
                // A CancelException (too little storage) arrives wrapped, see load.
                if (e.getCause() instanceof CancelException) {
                    mainHandler.post(listener::onWebserviceCanceled);
                } else {
                    Log.e(LOG_TAG, "loading webservices failed", e);
                    mainHandler.post(listener::onWebserviceError);
                }
            }
        }, LOG_TAG).start();
    }

    /**
     * Returns null for a webservice that answers 403. The etag of a written file is stored, so
     * the same response counts as unmodified next time.
     */
    private WebserviceEntry load(WebserviceId id) throws IOException {
        DownloadTask<WebserviceId> task = new DownloadTask<>();
        task.setItemId(id);
        task.setUrl(backendBaseUrl + id.path + QUERY);
        task.setHttpClient(httpClient);

        String file = null;
        if (checkOnly) {
            task.setMode(DownloadTask.DownloadMode.HEAD_REQUEST);
        } else {
            File dir = new File(CoreUtils.getFilesDirPath(), "webservices");
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            file = new File(dir, id.path + ".xml").getAbsolutePath();
            task.setFilePath(file);
            task.setMode(DownloadTask.DownloadMode.TO_FILE);
        }

        DownloadRecord<WebserviceId> record;
        try {
            record = task.call();
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("failed to load " + id.path + " webservice", e);
        }

        Response response = record.response;
        if (response.code() == 403) {
            Log.w(LOG_TAG, "webservice not available: " + id.path);
            return null;
        }
        if (!record.succeeded || !response.isSuccessful()) {
            throw new IOException("failed to load " + id.path + " webservice: HTTP " + response.code());
        }

        boolean modified = NetworkUtilsKt.isModified(response);
        if (!checkOnly) {
            NetworkUtilsKt.storeEtag(response);
        }
        return new WebserviceEntry(id.path, file, modified, record);
    }
}

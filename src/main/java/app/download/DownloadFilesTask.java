/*
 * Downloads, in the background and inside one Realm write transaction, every file whose local
 * version differs from its current version. start stores the item source and the callbacks, then
 * launches the task. onPreExecute reports the start, subscribes to the event bus and copies a
 * bundled script. doInBackground runs up to two download passes on an 8-thread pool, and the
 * second pass fetches only what is still pending. pendingDownloads links each job's escaped URL to
 * its item and shrinks as downloads succeed, so it decides both what the retry fetches and whether
 * the run succeeded. Pool threads report each finished file, and that advances a progress message
 * on the UI thread.
 */
package app.download;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.arch.core.util.Function;

import app.error.CancelException;
import app.localfile.LocalFile;
import app.result.ErrorResult;
import app.task.AbortException;
import app.text.StringUtils;

import app2.App;
import app2.R;

import de.elmenex.messeapp.core.tools.CoreUtils;

import io.reactivex.Observable;

import io.realm.Realm;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.inject.Inject;
import javax.inject.Provider;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import update.UpdateManager;

public class DownloadFilesTask extends AsyncTask<Void, Void, Boolean> implements DialogInterface.OnCancelListener, DownloadTask.DownloadListener<Void> {

    private static final String LOG_TAG = "DownloadFiles";

    private DownloadCallbacks callbacks;
    private Function<Realm, List<LocalFile>> itemsProvider;
    /**
     * completedCount is changed only on the main thread, by updateProgress and by the reset posted
     * in doInBackground; totalCount is set again at the start of each pass.
     */
    private int completedCount;
    private int totalCount;
    /**
     * Maps the escaped URL of every submitted job whose result is not yet confirmed to its item;
     * successful downloads are removed, and failed ones stay for the retry pass.
     */
    private Map<String,LocalFile> pendingDownloads;
    private Provider<Realm> realmProvider;
    private OkHttpClient httpClient;
    /**
     * Set when a job failed with a CancelException, and passed on to onDownloadFailed.
     */
    private boolean aborted;
    /**
     * Stays false until the first ErrorResult event arrives; until then finished downloads are
     * counted but no message is published.
     */
    private boolean showProgress;

    @Inject
    DownloadFilesTask(Context context, Provider<Realm> realmProvider, OkHttpClient httpClient) {
        this.realmProvider = realmProvider;
        this.httpClient = httpClient;

        this.pendingDownloads = new HashMap<>();
    }

    /**
     * The first pass takes its items from itemsProvider; if pendingDownloads still holds entries,
     * as on the retry, those leftovers are taken instead. Either way, items already at their
     * current version are filtered out. Returns true only when every submitted job succeeded and
     * the map is empty.
     */
    private boolean runDownloads(Realm realm) throws AbortException, InterruptedException, CancelException {
        ExecutorService pool = Executors.newFixedThreadPool(8);
        try {
            List<LocalFile> items = new ArrayList<>(pendingDownloads.isEmpty() ? itemsProvider.apply(realm) : pendingDownloads.values());
            items = Observable.fromIterable(items)
                    .filter(DownloadFilesTask::needsDownload)
                    .toList()
                    .blockingGet();
            totalCount = items.size();
            // invokeAll returns its futures in job order, which is also the order of items, so
            // index pairs each future with its own item.
            List<Future<DownloadRecord<Void>>> futures = submitDownloads(items, pool);
            int index = 0;
            for (Future<DownloadRecord<Void>> future : futures) {
                awaitDownload(future, items.get(index));
                ++index;
            }
        } finally {
            pool.shutdown();
        }

        return pendingDownloads.isEmpty();
    }

    private void unregisterBus() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * On success this removes the job's pending entry and records the downloaded version on the
     * item, inside the open transaction. Other failures are logged and leave the item pending for
     * the retry. Only a CancelException from the job is rethrown, and that ends the whole run.
     */
    private void awaitDownload(Future<DownloadRecord<Void>> future, LocalFile fileItem) throws AbortException, CancelException {
        if (isCancelled()) {
            throw new AbortException();
        }

        try {
            DownloadRecord record = future.get();
            // succeeded stays false when the finished listener threw or the response had no body.
            if (!record.succeeded) {
                Log.e(LOG_TAG, "failed to download file " + fileItem.getUrl());
                return;
            }

            // record.url is the escaped URL the job was built with, which is the same key that
            // submitDownloads stored.
            pendingDownloads.remove(record.url);
            fileItem.setLocalVersion(fileItem.getVersion());
        } catch (ExecutionException e ) {
            if (e.getCause() instanceof CancelException) {
                aborted = true;
                throw (CancelException) e.getCause();
            } else {
                Log.e(LOG_TAG, "failed to download file " + fileItem.getUrl(), e);
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "failed to download file " + fileItem.getUrl(), e);
        }
    }

    /**
     * Builds one file download per item and blocks in invokeAll until every job has finished. A
     * cancel noticed before submission throws AbortException. Items that share one escaped URL end
     * up under a single map entry.
     */
    private List<Future<DownloadRecord<Void>>> submitDownloads(List<LocalFile> items, ExecutorService pool) throws AbortException, InterruptedException {
        List<DownloadTask<Void>> jobs = new ArrayList<>();
        for (LocalFile item : items) {
            if (isCancelled()) {
                throw new AbortException();
            }

            DownloadTask<Void> task = new DownloadTask<>(this);
            // The '#' is escaped so that it is sent as part of the path instead of being read as
            // the start of a fragment.
            task.setUrl(item.getUrl().replace("#", "%23"));
            // The two parts are joined with no separator, so a path such as "/img/a.png" lands at
            // "<files dir>/img/a.png".
            task.setFilePath(CoreUtils.getFilesDirPath() + item.path);
            task.setHttpClient(httpClient);
            task.setMode(DownloadTask.DownloadMode.TO_FILE);
            jobs.add(task);
            pendingDownloads.put(task.getUrl(), item);
        }

        return pool.invokeAll(jobs);
    }

    private static boolean needsDownload(LocalFile item) throws Exception {
        return item.getLocalVersion() != item.getVersion();
    }

    public void setVerbose(boolean verbose) {
    }

    /**
     * Runs on the UI thread. For example, the third finished file of 10 gives the
     * download_progress text followed by " 3/10".
     */
    private void updateProgress() {
        ++completedCount;
        String msg = StringUtils.format(
                "%s %d/%d",
                CoreUtils.getString(R.string.download_progress),
                completedCount,
                totalCount);

        if (showProgress) {
            UpdateManager um = App.getComponent().getNavigator();
            um.state.message = msg;
            um.statusLiveData.postValue(um.state);
        }
    }

    /**
     * Called on pool threads; nothing is counted when no activity is current.
     */
    @Override
    public void onDownloadFinished(DownloadRecord<Void> record) {
        Activity activity = App.component.getCurrentActivity();
        if (null == activity) {
            return;
        }

        activity.runOnUiThread(this::updateProgress);
    }

    @Override
    public void onDownloadError(DownloadRecord<Void> record, Exception e) {

    }

    @Override
    public void onDownloadCancelled(DownloadRecord<Void> record) {

    }

    /**
     * The "updatesAlwaysFailing" preference forces the failure path. If the first pass leaves
     * downloads pending, the count is reset and a second pass fetches the leftovers. The
     * transaction is committed after the passes whatever their result, so the versions of files
     * that did download are kept. Abort, interrupt and cancel roll back and return false; any
     * other error rolls back and is rethrown. try-with-resources closes the Realm on every path.
     */
    @Override
    protected Boolean doInBackground(Void ...voids) {
        if (isCancelled()) {
            return false;
        }

        try (Realm realm = realmProvider.get()) {
            realm.beginTransaction();

            try {
                if (CoreUtils.getPreferences().getBoolean("updatesAlwaysFailing", false)) {
                    throw new InterruptedException("failing updates enabled");
                }

                boolean result = runDownloads(realm);
                if (!result) {
                    Log.w(LOG_TAG, pendingDownloads.size() + " downloads failed, try again");
                    // Posted to the main looper so that the reset runs after the updateProgress
                    // increments already queued there.
                    new Handler(Looper.getMainLooper()).post(() -> completedCount = 0);
                    result = runDownloads(realm);
                }
                realm.commitTransaction();
                return result;
            } catch (AbortException | InterruptedException | CancelException e) {
                if (realm.isInTransaction()) {
                    realm.cancelTransaction();
                }
                return false;
            } catch (Throwable e) {
                if (realm.isInTransaction()) {
                    realm.cancelTransaction();
                }
                throw e;
            }
        }
    }

    /**
     * The callbacks must be set before execute, because onPreExecute uses them at once. An
     * AsyncTask instance can be executed only once.
     */
    public void start(
            Function<Realm, List<LocalFile>> itemsProvider,
            DownloadCallbacks callbacks) {

        this.callbacks = callbacks;
        this.itemsProvider = itemsProvider;

        execute();
    }

    @Override
    protected void onCancelled(Boolean result) {
        // When the task was cancelled, this runs in place of onPostExecute, so both end paths
        // unregister from the bus.
        unregisterBus();
        callbacks.onDownloadCancelled();
    }

    @Override
    protected void onPostExecute(Boolean result) {
        unregisterBus();
        if (result) {
            callbacks.onDownloadSucceeded();
        } else {
            callbacks.onDownloadFailed(aborted);
        }
    }

    /**
     * cancel(true) interrupts the worker thread, and the outcome then goes to onCancelled instead
     * of onPostExecute.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        cancel(true);
    }

    @Override
    protected void onPreExecute() {
        callbacks.onDownloadStarted();

        EventBus.getDefault().register(this);
        // If the asset copy fails, the failure is only logged and the downloads still go ahead.
        try {
            CoreUtils.copyAssetToFile(
                    "nativeMethods.js",
                    CoreUtils.getFilesDirPath() + "/nativeMethods.js",
                    CoreUtils.getAppContext().getAssets(),
                    new byte[1024]);
        } catch (IOException e) {
            Log.w(LOG_TAG, "could not copy nativeMethods.js", e);
        }
    }

    /**
     * Any ErrorResult event turns on progress publishing; a CANCELED response also cancels the
     * task with interruption.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRealmUpdateFinishedEvent(ErrorResult error) {
        showProgress = true;

        switch (error.response) {
            case CANCELED:
                cancel(true);
                break;
            default: {
                break;
            }
        }
    }

    /**
     * Called on the main thread: onDownloadStarted from onPreExecute, and the others once the task
     * ends.
     */
    public interface DownloadCallbacks {
        void onDownloadSucceeded();
        void onDownloadFailed(boolean aborted);
        void onDownloadCancelled();
        void onDownloadStarted();
    }
}

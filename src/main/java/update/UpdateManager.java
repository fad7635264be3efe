/*
 * Runs data updates and reports their outcome. Status flags saved in shared preferences decide
 * whether an update is needed or forced. A direct update has a Downloader fetch the webservices,
 * then runs an UpdateTransaction as an async Realm transaction; the other path starts
 * DataUpdateService instead. The Downloader callbacks set resultType for file downloads, and an
 * ErrorResult on the EventBus sets updateResult; finishUpdate runs once updateResult is known and
 * downloads are not still STARTED. A first error is retried, and a later Realm error on a
 * non-first run falls back to an EMERGENCY_SUPPLY run with no sections. Progress goes to one
 * shared UpdateState posted to LiveData, and the class can also estimate download size or wipe
 * stored data.
 */
package update;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.MutableLiveData;

import de.elmenex.messeapp.core.AppConfig;
import de.elmenex.messeapp.core.activities.BaseActivity;
import de.elmenex.messeapp.core.datamigration.DataMigrationManager;
import de.elmenex.messeapp.core.datamigration.DataMigrationTask;
import de.elmenex.messeapp.core.tools.CoreUtils;
import de.elmenex.messeapp.core.update.DataUpdateService;
import de.elmenex.messeapp.core.update.json.JsonS3Webservice;
import de.elmenex.messeapp.core.update.json.JsonWebservice;
import de.elmenex.messeapp.core.update.json.NavigationFileGroupJson;
import de.elmenex.messeapp.core.update.json.NavigationFileJson;
import de.elmenex.messeapp.core.update.json.NavigationWebserviceResponse;
import de.elmenex.messeapp.core.update.xml.XmlWebservice;


import exceptions.WebserviceException;

import io.realm.Realm;

import app2.App;
import app2.AppSettings;
import app2.R;
import app2.StorageConfig;

import app.activity.LoadingScreenActivity;
import app.contacts.DevMenuListener;
import app.download.DownloadFilesTask;
import app.download.Downloader;
import app.download.WebserviceEntry;
import app.download.WebserviceId;
import app.localfile.LocalFile;
import app.localfile.LocalFileManager;
import app.result.ErrorResult;
import app.result.ResponseInfo;
import app.result.ValueHolder;
import app.util.NetworkUtilsKt;

import io.reactivex.Observable;

import appevents.SponsorUpdateFinishedEvent;
import sponsors.SponsorItem;
import sponsors.SponsorResponse;

import estimate.DownloadPlan;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Class for requesting data updates.
 *
 */
public class UpdateManager implements DownloadFilesTask.DownloadCallbacks, Downloader.DownloadListener
{
    /**
     * Tag used by every log call in this class.
     */
    private static final String logTag = "k";

    /**
     * Interface for handling a click on the cancel or retry button in an error dialog.
     *
     */
    public interface DialogCallback
    {
        /**
         * Receives true when the cancel button closed the dialog, and false after retry, which has
         * already asked startFullService to begin.
         */
        void onDialogClosed(boolean cancelled);
    }

    /**
     * The same instance is changed in place and posted again, so observers always see the latest
     * phase and message, never a history.
     */
    public static class UpdateState
    {
        /**
         * RUNNING is set when startUpdateActivity proceeds, INCOMPLETE after a first webservice
         * error just before the retry, and DONE by resetState.
         */
        public enum Phase
        {
            RUNNING,
            INCOMPLETE,
            DONE
        }

        /**
         * Defaults to DONE, so a new manager reports idle until an update starts.
         */
        public Phase phase = Phase.DONE;
        public String message = null;
    }

    /**
     * FORCE_UPDATE is only added to a transaction beside the chosen type by runUpdate;
     * EMERGENCY_SUPPLY is switched to by onRealmUpdateFinishedEvent after repeated Realm errors.
     */
    public enum UpdateType
    {
        FULL,
        NEWS,
        FORCE_UPDATE,
        EMERGENCY_SUPPLY,
        TOPIC_SWITCHER
    }

    /**
     * Saved by constant name in the pendingUpdateStatus preference and read back with valueOf, so
     * renaming a constant makes a stored name fail to load; any entry means the data must be
     * force-updated.
     */
    public enum Status
    {
        ENVIRONMENT_INVALID,
        LANGUAGE_INVALID,
        NO_DATA
    }

    /**
     * Each get() may yield a new instance; runUpdate and beginUpdate take a fresh
     * UpdateTransaction and Downloader for every run.
     */
    private Provider<Context> contextProvider;
    private Provider<Realm> realmProvider;
    private Provider<UpdateTransaction> updaterProvider;
    private Provider<JsonWebservice> jsonWebserviceProvider;
    private Provider<JsonS3Webservice> s3WebserviceProvider;
    private Provider<XmlWebservice> xmlWebserviceProvider;
    private Provider<Downloader> downloaderProvider;

    private AppSettings settings;

    /**
     * Per-run state; resetState clears all of it, while retrying, pendingStatuses and
     * lastProgressText survive between runs.
     */
    private UpdateType updateType;
    private Realm realm;
    private boolean silentMode;
    private boolean serviceRunning;
    private boolean running;
    private boolean showNotification;
    /**
     * Set after the first webservice or Realm error so the next one takes the fallback path; only
     * a SUCCESS outcome in onRealmUpdateFinishedEvent clears it again.
     */
    private boolean retrying;
    /**
     * Base text that progress events flagged as enabled are appended to.
     */
    private String lastProgressText;
    private WeakReference<AlertDialog> dialogRef;
    /**
     * Realm outcome; null until onRealmUpdateFinishedEvent stores it, and the download callbacks
     * only finish the update once it is set.
     */
    private UpdateOutcome updateResult;
    /**
     * In-memory copy of the saved flags; change it through addStatus, resetStatusTo or
     * clearStatusAndSave so preferences stay in step.
     */
    private EnumSet<Status> pendingStatuses;
    /**
     * Download state kept apart from updateResult; STARTED makes the Realm handler leave finishing
     * to the download callbacks.
     */
    private ResultType resultType;
    private UpdateTransaction updater;
    private Downloader downloader;

    /**
     * statusLiveData wraps this very object, so every setStatusMessage or resetState posts the
     * same reference.
     */
    public UpdateState state = new UpdateState();
    public MutableLiveData<UpdateState> statusLiveData = new MutableLiveData<>(state);

    @Inject
    UpdateManager(
            Provider<Context> contextProvider,
            Provider<Realm> realmProvider,
            AppSettings settings,
            Provider<Downloader> downloaderProvider,
            Provider<UpdateTransaction> updaterProvider,
            Provider<JsonWebservice> jsonWebserviceProvider,
            Provider<JsonS3Webservice> s3JsonWebserviceProvider,
            Provider<XmlWebservice> xmlWebserviceProvider)
    {
        this.contextProvider = contextProvider;
        this.realmProvider = realmProvider;
        this.settings = settings;
        this.downloaderProvider = downloaderProvider;
        this.updaterProvider = updaterProvider;
        this.jsonWebserviceProvider = jsonWebserviceProvider;
        this.s3WebserviceProvider = s3JsonWebserviceProvider;
        this.xmlWebserviceProvider = xmlWebserviceProvider;

        pendingStatuses = getPendingStatuses();
        EventBus.getDefault().register(this);
    }

    /**
     * Deletes realm and content files if the base data is invalid.
     */
    private void clearOutdatedFiles()
    {
        // Names are matched by file name at any depth. In the storage directory both realm sets
        // survive; elsewhere a language-only reset keeps the user_content realm files, and an
        // environment reset keeps nothing.
        Set<String> preserving = new HashSet<>(Arrays.asList("default.realm", "default.realm.lock", "default.realm.management"));
        Set<String> removeSome = new HashSet<>(Arrays.asList("user_content.realm", "user_content.realm.lock", "user_content.realm.management"));

        if(pendingStatuses.contains(Status.LANGUAGE_INVALID) || pendingStatuses.contains(Status.ENVIRONMENT_INVALID))
        {
            try (Realm realm = realmProvider.get())
            {
                // Empties the default Realm in a transaction before the files are walked; the
                // default.realm files in the storage directory are kept, so the emptied database
                // remains.
                realm.executeTransaction(realm1 -> UpdateManager.flushRealm(realm1));

                // Walks every entry of the parent of the files directory, not only the files
                // directory itself.
                File filesDir = new File(CoreUtils.getFilesDirPath()).getParentFile();
                for (File file : filesDir.listFiles())
                {
                    // check if current file should be preserved
                    if(AppConfig.getInstance().hasLanguageSupport() && file.getAbsolutePath().endsWith(AppConfig.getInstance().appId))
                    {
                        continue;
                    }
                    // Example: with only LANGUAGE_INVALID pending and language support on, an
                    // entry ending in appId is skipped, the storage directory keeps both realm
                    // sets, and any other entry loses everything but its user_content realm files.
                    if(file.getAbsolutePath().endsWith(App.component.appSettings().getStorageConfig().getDirectoryName()))
                    {
                        final Set<String> exceptions = new HashSet<>();
                        exceptions.addAll(preserving);
                        exceptions.addAll(removeSome);
                        deleteRecursively(file, exceptions);
                    }
                    else if(pendingStatuses.contains(Status.ENVIRONMENT_INVALID))
                    {
                        deleteRecursively(file, Collections.emptySet());
                    }
                    else
                    {
                        deleteRecursively(file, removeSome);
                    }
                }
                // Deletion can remove the files directory itself, so it is created again before
                // anything writes to it.
                CoreUtils.createFilesDir();
            }
            // clear loaded topics and login state
            CoreUtils.getPreferences().edit().remove("loadedTopics").remove("IsLoggedIn").apply();

            // A failing cache clear is ignored so the rest of the cleanup and the status reset
            // still run.
            try {
                App.component.getSyncComponent().getCacheManager().clear();
            } catch (Exception ignored) { }

            // An environment reset also empties the user content Realm, whose files survive in the
            // storage directory.
            if(pendingStatuses.contains(Status.ENVIRONMENT_INVALID))
            {
                try (Realm userContent = App.component.getFavoriteIds())
                {
                    userContent.executeTransaction(realm12 -> UpdateManager.flushRealmCopy(realm12));
                }
            }

            // Replaces the invalid flags with NO_DATA and saves it, so the next run is forced
            // while this cleanup does not repeat.
            resetStatusTo(Status.NO_DATA);
        }
    }

    /**
     * Executes the call synchronously and returns the bytes to download, adding the etag when the
     * response reports a change. A 403 from getEffectiveId is checked before isSuccessful and
     * counts as nothing to download; any other failure throws and aborts estimateDownloadSize.
     */
    private long checkWebservice(Call<?> ws, List<String> etags, String name)
            throws IOException, WebserviceException
    {
        Response<?> response = ws.execute();
        if (CoreUtils.getEffectiveId(response.raw()) == 403)
        {
            return 0;
        }

        if (!response.isSuccessful())
        {
            throw new WebserviceException("failed to read " + name + " webservice: HTTP " + CoreUtils.getEffectiveId(response.raw()));
        }

        if (NetworkUtilsKt.isModified(response.raw()))
        {
            long size = NetworkUtilsKt.getContentLength(response.raw());
            etags.add(NetworkUtilsKt.getEtag(response.raw()));
            Log.d(logTag, "webservice download needed: " + name + ", size: " + size);
            return size;
        }
        else
        {
            Log.d(logTag, "webservice up to date: " + name);
        }
        return 0;
    }

    /**
     * Returns the currently pending status of update checks. Use addStatus and clearStatusAndSave methods for modification.
     */
    public EnumSet<Status> getPendingStatuses()
    {
        // Loaded once. With no saved key the set becomes NO_DATA and is saved at once; the set
        // must exist before resetStatusTo, which adds to it. Example: a saved {"LANGUAGE_INVALID"}
        // loads as {LANGUAGE_INVALID}.
        if(pendingStatuses == null)
        {
            pendingStatuses = EnumSet.noneOf(Status.class);
            if(!CoreUtils.getPreferences().contains("pendingUpdateStatus"))
            {
                resetStatusTo(Status.NO_DATA);
            }
            else
            {
                Observable.fromIterable(CoreUtils.getPreferences().getStringSet("pendingUpdateStatus", new HashSet<>()))
                        .forEach(k -> addStatusFromName(k));
            }
        }
        return pendingStatuses;
    }

    private void runUpdate(Map<WebserviceId, WebserviceEntry> sections)
    {
        // A new UpdateTransaction per run, so a retry does not reuse the state of a failed one.
        updater = updaterProvider.get();

        if(realm == null)
        {
            realm = realmProvider.get();
        }
        updater.setUpdateType(updateType);
        // Any pending flag or a failed last run forces all sections; otherwise only modified ones
        // run. Example: flags empty and lastUpdateFailed false with news unmodified leaves news
        // out.
        if(!hasNoPendingStatus() || CoreUtils.getPreferences().getBoolean("lastUpdateFailed", false))
        {
            updater.addUpdateType(UpdateType.FORCE_UPDATE);
            updater.setSections(sections);
        }
        else
        {
            updater.setSections(filterModified(sections));
        }
        updater.setFresh(silentMode);

        // The transaction object serves as the body, the success callback and the error callback
        // of the async transaction.
        realm.executeTransactionAsync(updater, updater, updater);
    }

    private void postUpdateOnMainThread(final Activity activity, final boolean silent)
    {
        // Runs startUpdateActivity on the main looper whatever thread calls this.
        new Handler(Looper.getMainLooper()).post(() -> startUpdateActivity(activity, silent));
    }

    /**
     * Reducer that joins the sorted etags; declared with throws Exception to fit RxJava's
     * BiFunction.
     */
    private static String concatStrings(String a, String b) throws Exception
    {
        return a+b;
    }

    /**
     * deleteAll removes every object and must run inside a transaction, which the
     * executeTransaction callers provide.
     */
    private static void flushRealm(Realm realm)
    {
        realm.deleteAll();
    }

    /**
     * Used for the user content Realm during an environment reset.
     */
    private static void flushRealmCopy(Realm realm)
    {
        realm.deleteAll();
    }

    /**
     * valueOf throws IllegalArgumentException for a name that matches no constant.
     */
    private void addStatusFromName(String name) throws Exception
    {
        pendingStatuses.add(Status.valueOf(name));
    }

    private void startUpdateActivity(Activity activity, boolean silent)
    {
        // A finishing activity neither changes the state nor launches the loading screen.
        if (activity.isFinishing())
        {
            return;
        }

        state.phase = UpdateState.Phase.RUNNING;
        setStatusMessage(CoreUtils.getString(R.string.updateRunningMessage));

        // Silent runs, and runs started from the loading screen itself, only update the state;
        // otherwise the loading screen opens, through the launcher of a BaseActivity when there is
        // one.
        if (!silent && !(activity instanceof LoadingScreenActivity)) {
            Intent i = new Intent(activity, App.instance.getLoadingScreenClass());

            // disable the window animations of the loading activity
            i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

            if(activity instanceof BaseActivity) {
                ((BaseActivity)activity).activityLauncher.launch(i);
            } else {
                activity.startActivity(i);
            }
        }
    }

    /**
     * Raw Set receiving constant names; throws Exception to fit RxJava's Consumer.
     */
    private static void addStatusName(Set set, Status k) throws Exception
    {
        set.add(k.name());
    }

    /**
     * Retry starts a background service update, not a direct one; startFullService does nothing if
     * an update is busy, yet the callback still gets false.
     */
    private void onRetryClicked(final DialogCallback callback, DialogInterface dialog, int id)
    {
        dialog.cancel();
        startFullService();
        if (callback != null)
        {
            callback.onDialogClosed(false);
        }
    }

    private static void onCancelClicked(final DialogCallback callback, final DialogInterface dialog, int id)
    {
        dialog.cancel();
        if (callback != null)
        {
            callback.onDialogClosed(true);
        }
    }

    /**
     * True only for the two flags that make clearOutdatedFiles delete data.
     */
    private boolean hasInvalidData()
    {
        return pendingStatuses.contains(Status.LANGUAGE_INVALID) || pendingStatuses.contains(Status.ENVIRONMENT_INVALID);
    }

    /**
     * Returns a new map and leaves the input untouched. Example: {A modified, B unmodified} gives
     * {A} and logs B as skipped.
     */
    private Map<WebserviceId,WebserviceEntry> filterModified(Map<WebserviceId,WebserviceEntry> sections)
    {
        Map<WebserviceId,WebserviceEntry> filtered = new HashMap<>();
        for (WebserviceId key : sections.keySet())
        {
            WebserviceEntry section = sections.get(key);
            if(!section.modified)
            {
                Log.i(logTag, "skip unmodified webservice: " + section.label);
            }
            else
            {
                filtered.put(key, section);
            }
        }
        return filtered;
    }

    /**
     * Replaces the whole saved set; apply() writes in the background. An empty set is saved as an
     * empty entry, so a later load finds the key and does not fall back to NO_DATA.
     */
    private void savePendingStatus()
    {
        final Set<String> stringSet = new HashSet<>();
        Observable.fromIterable(pendingStatuses)
                .forEach(s -> addStatusName(stringSet, s));
        CoreUtils.getPreferences().edit().putStringSet("pendingUpdateStatus", stringSet).apply();
    }

    private void setStatusMessage(String message)
    {
        state.message = message;
        // postValue delivers on the main thread later; several posts before delivery collapse to
        // the last.
        statusLiveData.postValue(state);
    }

    /**
     * Leaves the manager ready for a new beginUpdate or startDataService, and posts DONE with no
     * message.
     */
    private void resetState()
    {
        running = false;
        serviceRunning = false;
        updateType = null;
        updateResult = null;
        resultType = null;
        dialogRef = null;
        realm = null;
        silentMode = false;
        showNotification = false;
        updater = null;
        downloader = null;

        state.phase = UpdateState.Phase.DONE;
        state.message = null;
        statusLiveData.postValue(state);
    }

    /**
     * Run after a successful NEWS update, the two migration triggers in this order.
     */
    private void runAfterUpdateTasks()
    {
        DataMigrationManager.getInstance().runMigration(DataMigrationTask.Trigger.AFTER_YOUTUBE_UPDATE);
        DataMigrationManager.getInstance().runMigration(DataMigrationTask.Trigger.AFTER_RSS_NEWS_UPDATE);
    }

    public boolean hasNoPendingStatus()
    {
        return pendingStatuses.isEmpty();
    }

    /**
     * With a storage config, usable storage without invalid flags also counts as current. Example:
     * {NO_DATA} with usable storage gives true; {LANGUAGE_INVALID} gives false even when usable.
     */
    public boolean isUpToDate()
    {
        StorageConfig config = App.component.appSettings().getStorageConfig();
        if(config != null)
        {
            return hasNoPendingStatus() || (config.isUsable() && !hasInvalidData());
        }
        return hasNoPendingStatus();
    }

    public boolean isUpdateRequired()
    {
        SharedPreferences preferences = CoreUtils.getPreferences();

        // Must run first: a changed device language adds LANGUAGE_INVALID before isUpToDate reads
        // the set.
        checkDeviceLanguage(preferences);
        if (!isUpToDate())
        {
            return true;
        }

        StorageConfig config = App.component.appSettings().getStorageConfig();
        if(config == null)
        {
            return false;
        }

        boolean storageIsInitialized = config.isFirstRun() || config.isUsable();

        // check if the last used app version code is below the configured one
        int versionCode = preferences.getInt("appVersionCode", 0);
        // A missing appVersionCode reads as 0. Example: stored 3 against a pageSize of 4 requires
        // an update even with usable storage.
        boolean hasIncompatibleVersion = versionCode < AppConfig.getInstance().pageSize;

        if (storageIsInitialized && !hasIncompatibleVersion)
        {
            return false;
        }

        return true;
    }

    /**
     * True while either a direct update or the data service is active; both start methods refuse
     * to run then.
     */
    public boolean isBusy()
    {
        return serviceRunning || running;
    }

    /**
     * On the first error: mark INCOMPLETE, clear running so beginUpdate accepts the restart, and
     * record lastUpdateFailed so runUpdate forces all sections. A second error sends ERROR to the
     * result handler instead.
     */
    @Override
    public void onWebserviceError()
    {
        if (retrying)
        {
            postResult(UpdateOutcome.ERROR);
        }
        else
        {
            retrying = true;
            state.phase = UpdateState.Phase.INCOMPLETE;
            statusLiveData.postValue(state);
            running = false;
            CoreUtils.getPreferences().edit().putBoolean("lastUpdateFailed", true).apply();
            Log.i(logTag, "webservice loading error, retry");
            beginUpdate(contextProvider.get(), updateType, silentMode);
        }
    }

    /**
     * When the Realm result is not in yet, onRealmUpdateFinishedEvent finishes later, because
     * resultType is no longer STARTED.
     */
    @Override
    public void onDownloadSucceeded()
    {
        resultType = ResultType.SUCCESS;
        if(updateResult != null)
        {
            finishUpdate();
        }
    }

    /**
     * Only the toast depends on canRetry; either way finishUpdate later adds FILE_ERROR and drops
     * SUCCESS.
     */
    @Override
    public void onDownloadFailed(boolean canRetry)
    {
        if (canRetry)
        {
            Toast.makeText(contextProvider.get(), R.string.errorRetryMessage, Toast.LENGTH_LONG).show();
        }
        else
        {
            Toast.makeText(contextProvider.get(), R.string.errorFinalMessage, Toast.LENGTH_LONG).show();
        }
        resultType = ResultType.ERROR;
        if(updateResult != null)
        {
            finishUpdate();
        }
    }

    @Override
    public void onDownloadCancelled()
    {
        resultType = ResultType.CANCELED;
        if(updateResult != null)
        {
            finishUpdate();
        }
    }

    /**
     * Routes through the same result handler as a finished transaction.
     */
    @Override
    public void onWebserviceCanceled()
    {
        postResult(UpdateOutcome.CANCELED);
    }

    /**
     * Makes onRealmUpdateFinishedEvent defer finishUpdate to the download callbacks.
     */
    @Override
    public void onDownloadStarted()
    {
        resultType = ResultType.STARTED;
    }

    /**
     * Takes a new Realm for this run; runUpdate only fetches one when the field is null.
     */
    @Override
    public void onWebservicesLoaded(Map<WebserviceId, WebserviceEntry> sections)
    {
        realm = realmProvider.get();
        runUpdate(sections);
    }

    /**
     * Sends an outcome to onRealmUpdateFinishedEvent, which subscribes to ErrorResult. A null
     * resultType becomes CANCELED so that handler finishes at once instead of waiting for
     * downloads.
     */
    private void postResult(UpdateOutcome result)
    {
        ErrorResult resultHolder = new ErrorResult();
        resultHolder.response = result;
        if(resultType == null)
        {
            resultType = ResultType.CANCELED;
        }
        EventBus.getDefault().post(resultHolder);
    }

    /**
     * Merges the Realm outcome and the download state into one result set. Example: updateResult
     * SUCCESS with resultType ERROR posts {FILE_ERROR}; both SUCCESS posts {SUCCESS} and clears
     * the flags.
     */
    private void finishUpdate()
    {
        // updateResult must be set first; every caller checks or assigns it before calling.
        EnumSet<UpdateOutcome> resultSet = EnumSet.of(updateResult);
        StorageConfig storageConfig = settings.getStorageConfig();
        if(resultType == ResultType.SUCCESS && updateResult == UpdateOutcome.SUCCESS)
        {
            clearStatusAndSave();
            if(storageConfig != null)
            {
                storageConfig.setUpToDate(true);
                storageConfig.setEmergencySupply(false);
            }
            // the sponsors and their graphics are in: the banner controllers load them anew
            EventBus.getDefault().post(new SponsorUpdateFinishedEvent());
        }
        // Runs after the block above, so a successful emergency run ends with the emergency flag
        // true even though that block cleared it.
        if(updateType == UpdateType.EMERGENCY_SUPPLY && updateResult == UpdateOutcome.SUCCESS)
        {
            if(storageConfig != null)
            {
                storageConfig.setEmergencySupply(true);
            }
            resultSet.add(UpdateOutcome.EMERGENCY_SUPPLY);
        }
        if(resultType == ResultType.ERROR)
        {
            resultSet.add(UpdateOutcome.FILE_ERROR);
            resultSet.remove(UpdateOutcome.SUCCESS);
        }
        // State is reset before the final event so listeners see the manager idle and can start
        // another update.
        resetState();
        CoreUtils.setKeepScreenOn(false);
        EventBus.getDefault().post(new ValueHolder(new UpdateResult(resultSet)));
    }

    public boolean startFullUpdate()
    {
        // Direct, non-silent update; true is also returned when offline, since beginUpdate reports
        // OFFLINE through the result event.
        return beginUpdate(contextProvider.get(), UpdateType.FULL, false);
    }

    public boolean startFullUpdateWithCleanup(boolean silentMode)
    {
        // Cleanup runs first, synchronously, so the update starts on emptied storage with NO_DATA
        // pending.
        clearOutdatedFiles();
        return beginUpdate(contextProvider.get(), UpdateType.FULL, silentMode);
    }

    /**
     * Returns false without starting anything while any update is busy.
     */
    public boolean startFullService()
    {
        return startDataService(contextProvider.get(), UpdateType.FULL, false);
    }

    public boolean startNewsUpdate(boolean silentMode)
    {
        return beginUpdate(contextProvider.get(), UpdateType.NEWS, silentMode);
    }

    public boolean startNewsService()
    {
        return startDataService(contextProvider.get(), UpdateType.NEWS, false);
    }

    public boolean startNewsServiceWith(boolean silentMode)
    {
        return startDataService(contextProvider.get(), UpdateType.NEWS, silentMode);
    }

    /**
     * Silent TOPIC_SWITCHER update.
     */
    public boolean startGarteToUpdate()
    {
        return beginUpdate(contextProvider.get(), UpdateType.TOPIC_SWITCHER, true);
    }

    /**
     * Leaves exactly one flag and saves it.
     */
    public void resetStatusTo(Status status)
    {
        pendingStatuses.clear();
        addStatus(status);
    }

    public void showDefaultUpdateDialog()
    {
        showUpdateDialog(null);
    }

    public void showUpdateDialog(DialogCallback callback)
    {
        // Cancel button, back key and outside taps are allowed only when AppConfig showNews is
        // set.
        buildUpdateDialog(AppConfig.getInstance().showNews, callback);
    }

    public void buildUpdateDialog(final boolean dismissable, final DialogCallback callback)
    {
        // Held only weakly, so a collected dialog counts as not showing and a new one is built.
        AlertDialog dialog = dialogRef == null ? null : dialogRef.get();
        if (dialog != null && dialog.isShowing())
        {
            return;
        }

        Context context = contextProvider.get();

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(dismissable);

        View view = LayoutInflater.from(context).inflate(R.layout.updateDialogLayout, null);
        builder.setView(view);

        final int titleResId = R.string.dialogTitle;
        // Title set only when the resource text is not blank.
        if(!CoreUtils.isBlank(CoreUtils.getString(titleResId)))
        {
            builder.setTitle(titleResId);
        }

        TextView tv = view.findViewById(R.id.devMenuTrigger);
        tv.setText(R.string.dialogMessage);
        // The message view also acts as the DevMenuListener trigger.
        tv.setOnClickListener(new DevMenuListener(false));

        // The retry button is always present, so a non-dismissable dialog can only be left by
        // retrying.
        builder.setPositiveButton(CoreUtils.getString(R.string.retryButtonText), (d, v) -> onRetryClicked(callback, d, v));

        if (dismissable)
        {
            builder.setNegativeButton(CoreUtils.getString(R.string.cancelButtonText), (d,v) -> onCancelClicked(callback, d, v));
        }
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(dismissable); // cancel when clicked outside the popup

        dialog.show();

        this.dialogRef = new WeakReference<>(dialog);
    }

    /**
     * Saved on every call; adding a flag already present changes nothing, as the set holds each
     * constant once.
     */
    public void addStatus(Status status)
    {
        pendingStatuses.add(status);
        savePendingStatus();
    }

    /**
     * Probes the webservices synchronously and returns the total bytes plus a key built from the
     * collected etags, so two estimates over the same changes give the same key.
     */
    public DownloadPlan estimateDownloadSize()
    {
        JsonWebservice webservice = jsonWebserviceProvider.get();

        try
        {
            long bytes = 0;
            List<String> etags = new ArrayList<>();
            // check navigation webservice
            Response<Void> response = webservice.navigationHead().execute();
            // Per-file navigation checks run only when the navigation response itself reports a
            // change.
            if(NetworkUtilsKt.isModified(response.raw()))
            {
                bytes += NetworkUtilsKt.getContentLength(response.raw());
                etags.add(NetworkUtilsKt.getEtag(response.raw()));
                Log.d(logTag, "navigation webservice download needed, size: " + bytes);
                bytes += checkNavigationWebservice(webservice, etags);
            }
            else
            {
                Log.d(logTag, "navigation webservice up to date");
            }

            // check sponsors webservice
            XmlWebservice xmlWebservice = xmlWebserviceProvider.get();
            response = xmlWebservice.sponsorsHead().execute();
            if(NetworkUtilsKt.isModified(response.raw()))
            {
                bytes += NetworkUtilsKt.getContentLength(response.raw());
                etags.add(NetworkUtilsKt.getEtag(response.raw()));
                Log.d(logTag, "sponsor webservice download needed, size: " + bytes);
                bytes += checkSponsorWebservice(xmlWebservice, etags);
            }
            else
            {
                Log.d(logTag, "sponsor webservice up to date");
            }

            // check other webservices
            bytes += checkWebserviceFiles(etags);

            // check news webservices
            bytes += checkNewsWebservices(etags);

            // Sorting makes the key independent of probe order. Example: ["b", "a"] is reduced
            // from "" to "a" then "ab".
            Collections.sort(etags);
            String md5sum = Observable.fromIterable(etags)
                    .reduce("", UpdateManager::concatStrings)
                    .blockingGet();
            return new DownloadPlan(bytes, md5sum);
        }
        catch (Exception e)
        {
            // Any failure aborts the whole estimate and yields a zero-byte plan.
            Log.e(logTag, e.getMessage(), e);
        }
        return new DownloadPlan(0, "");
    }

    private long checkNavigationWebservice(JsonWebservice webservice, List<String> etags)
            throws IOException, WebserviceException
    {
        long bytes = 0L;
        Response<NavigationWebserviceResponse> response = webservice.navigation().execute();
        NavigationWebserviceResponse body = response.body();
        if(!response.isSuccessful() || body == null)
        {
            throw new WebserviceException("failed to read navigation webservice: HTTP " + CoreUtils.getEffectiveId(response.raw()));
        }
        try (LocalFileManager fileManager = LocalFileManager.builder().build())
        {
            for(NavigationFileGroupJson group : body.getContent().getFileGroups())
            {
                for(NavigationFileJson file : group.getFiles())
                {
                    LocalFile localFile = fileManager.findById(file.getId());
                    // A file counts when absent locally or when versions differ in either
                    // direction. Example: local version 2 against remote 3 adds its size and "3".
                    if(localFile == null || localFile.getVersion() != file.getVersion())
                    {
                        bytes += file.getSize();
                        etags.add(String.valueOf(file.getVersion()));
                        Log.d(logTag, "download needed: " + file.getId() + ", size: " + file.getSize());
                    }
                    else
                    {
                        Log.d(logTag, "file up to date: " + file.getId());
                    }
                }
            }
        }
        return bytes;
    }

    private long checkNewsWebservices(List<String> etags) throws IOException, WebserviceException
    {
        long bytes = 0L;
        JsonS3Webservice webservice = s3WebserviceProvider.get();

        // check news file
        bytes += checkWebservice(webservice.newsHead(), etags, "news");

        // check news sources file
        bytes += checkWebservice(webservice.newsSourcesHead(), etags, "news sources");

        // Routing data is probed only when a visibility is set and is not NONE.
        boolean newsSettingsVisible = AppConfig.getInstance().visibility != null && AppConfig.getInstance().visibility != AppConfig.Visibility.NONE;
        if(newsSettingsVisible)
        {
            // check routing data
            bytes += checkWebservice(webservice.routingHead(), etags, "routing");
        }

        return bytes;
    }

    /**
     * Throws on an unsuccessful or empty response, so estimateDownloadSize returns a zero plan.
     */
    private long checkSponsorWebservice(XmlWebservice webservice, List<String> etags)
            throws IOException, WebserviceException
    {
        long bytes = 0L;

        Response<SponsorResponse> sponsorResponse = webservice.sponsors().execute();
        if(!sponsorResponse.isSuccessful() || sponsorResponse.body() == null)
        {
            throw new WebserviceException("failed to read sponsor webservice: HTTP " + CoreUtils.getEffectiveId(sponsorResponse.raw()));
        }
        try (Realm realm = App.component.getEvents())
        {
            for(SponsorItem item : sponsorResponse.body().items)
            {
                // Both path and version must match, so a local file with another version counts as
                // missing.
                LocalFile localFile = realm.where(LocalFile.class)
                        .equalTo("path", item.localFilename)
                        .equalTo("localVersion", item.localVersion)
                        .findFirst();
                if(localFile == null)
                {
                    bytes += item.size;
                    etags.add(String.valueOf(item.localVersion));
                    Log.d(logTag, "sponsor graphic download needed: " + item.name + ", size: " + item.size);
                }
                else
                {
                    Log.d(logTag, "sponsor graphic up to date: " + item.name);
                }
            }
        }
        return bytes;
    }

    /**
     * setCheckOnly must precede getEntries; the sizes and etags come from the responses held in
     * each entry.
     */
    private long checkWebserviceFiles(List<String> etags) throws IOException
    {
        long bytes = 0;

        Downloader loader = downloaderProvider.get();
        loader.setCheckOnly(true);
        // Sponsors are added explicitly before entries are fetched for a FULL update.
        loader.addWebservice(WebserviceId.SPONSORS);
        Map<WebserviceId, WebserviceEntry> entries = loader.getEntries(UpdateType.FULL);
        for (Map.Entry<WebserviceId, WebserviceEntry> entry : entries.entrySet())
        {
            WebserviceEntry section = entry.getValue();
            if (!section.modified)
            {
                Log.d(logTag, "webservice file up to date: " + entry.getKey());
                continue;
            }
            okhttp3.Response meta = section.download.response;
            long size = NetworkUtilsKt.getContentLength(meta);
            bytes += size;
            etags.add(NetworkUtilsKt.getEtag(meta));
            Log.d(logTag, "webservice download needed: " + entry.getKey() + ", size: " + size);
        }
        return bytes;
    }

    /**
     * Checks if the app was started in a new device language.
     * If the language was changed an update is scheduled.
     */
    private void checkDeviceLanguage(SharedPreferences preferences)
    {
        // A missing stored language, as on first launch, counts as a change; comparison ignores
        // case, so "de" and "DE" match.
        String lastDeviceLanguage = preferences.getString("lastDeviceLanguage", null);
        String currentDeviceLanguage = CoreUtils.getCurrentLanguage();

        if (lastDeviceLanguage == null || !lastDeviceLanguage.equalsIgnoreCase(currentDeviceLanguage))
        {
            preferences.edit().putString("lastDeviceLanguage", currentDeviceLanguage).apply();
            addStatus(Status.LANGUAGE_INVALID);
        }
    }

    /**
     * Returns false only while a direct update runs. Offline, it posts OFFLINE and returns true
     * without setting running.
     */
    private boolean beginUpdate(Context context, UpdateType type, boolean silent)
    {
        if(!running)
        {
            if (!CoreUtils.isNetworkConnected())
            {
                postResult(UpdateOutcome.OFFLINE);
                return true;
            }

            running = true;
            silentMode = silent;
            updateType = type;
            // When the service path is active it has already kept the screen on.
            if (!serviceRunning)
            {
                new Handler(Looper.getMainLooper()).post(() -> CoreUtils.setKeepScreenOn(true)); // the window belongs to the main thread
            }

            if (context instanceof Activity)
            {
                Activity activity = (Activity)context;
                postUpdateOnMainThread(activity, silent);
            }

            // The Downloader reports back through the callbacks implemented here.
            downloader = downloaderProvider.get();
            downloader.start(type, this);
            return true;
        }
        return false;
    }

    /**
     * Starts the {@link DataUpdateService}.
     *
     * @return <code>true</code> if the service is started, <code>false</code> if the service or a direct update is already running
     */
    private boolean startDataService(Context context, UpdateType type, boolean silent)
    {
        // The extras carry the update type as a boolean, so any type other than NEWS reaches the
        // service as non-news.
        if (!serviceRunning && !running)
        {
            serviceRunning = true;
            CoreUtils.setKeepScreenOn(true);

            // start service
            Intent i = new Intent(context, DataUpdateService.class);
            i.putExtra("newsUpdate", type == UpdateType.NEWS);
            i.putExtra("silentMode", silent);
            i.putExtra("showNotification", this.showNotification);
            context.startService(i);

            return true;
        }
        return false;
    }

    /**
     * Example: a base event "Loading " stored, then an enabled event "50%" shows "Loading 50%" and
     * keeps the base for the next step.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProgressUpdateEvent(ResponseInfo info)
    {
        String progress;
        if(info.code > 0)
        {
            progress = CoreUtils.resResolveStringReferences(info.code);
        }
        else
        {
            progress = info.message;
        }
        if(info.enabled)
        {
            progress = lastProgressText + progress;
        }
        else
        {
            lastProgressText = progress;
        }
        setStatusMessage(progress);
    }

    /**
     * Receives both transaction outcomes and results from postResult, on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRealmUpdateFinishedEvent(ErrorResult resultHolder)
    {
        // Any outcome but SUCCESS forces all sections on the next runUpdate.
        CoreUtils.getPreferences()
                .edit()
                .putBoolean("lastUpdateFailed", resultHolder.response != UpdateOutcome.SUCCESS)
                .apply();
        StorageConfig storageConfig = settings.getStorageConfig();
        Context context = contextProvider.get();
        // Error handling needs a storage config; without one the error is reported directly.
        if(resultHolder.response == UpdateOutcome.ERROR && storageConfig != null)
        {
            if(!retrying)
            {
                retrying = true;
                Log.i(logTag, "update error, retry");

                if(context instanceof Activity)
                {
                    postUpdateOnMainThread((Activity)context, silentMode);
                }
                // Same sections with a new transaction; the return skips the realm close below so
                // runUpdate can keep using it.
                runUpdate(updater.getSections());
                return;
            }
            else if(!storageConfig.isFirstRun() && updateType != UpdateType.EMERGENCY_SUPPLY)
            {
                // A later error on a non-first run retries as EMERGENCY_SUPPLY with no sections;
                // on first run, or when emergency supply itself fails, the error is reported.
                Log.i(logTag, "update error, emergency supply");
                updateType = UpdateType.EMERGENCY_SUPPLY;

                if(context instanceof Activity)
                {
                    postUpdateOnMainThread((Activity)context, silentMode);
                }
                runUpdate(Collections.emptyMap());
                return;
            }
        }
        if(realm != null)
        {
            realm.close();
        }
        updateResult = resultHolder.response;
        switch(updateResult)
        {
            case SUCCESS:
                if(updateType == UpdateType.NEWS)
                {
                    runAfterUpdateTasks();
                }
                else if (updateType == UpdateType.FULL)
                {
                    DataMigrationManager.getInstance().runMigration(DataMigrationTask.Trigger.AFTER_FULL_UPDATE);
                }
                // Only success clears retrying, so after an error the next error skips the plain
                // retry.
                retrying = false;
                break;
            case OFFLINE:
                Toast.makeText(context, R.string.offlineMessage, Toast.LENGTH_LONG).show();
                break;
            case ERROR:
                Log.e(logTag, "update error", resultHolder.error);
                Toast.makeText(context, R.string.updateErrorMessage, Toast.LENGTH_LONG).show();
                break;
            case CANCELED:
                Toast.makeText(context, R.string.updateCanceledMessage, Toast.LENGTH_LONG).show();
                break;
        }
        // While downloads are STARTED, the download callback calls finishUpdate instead.
        if(resultType != ResultType.STARTED)
        {
            finishUpdate();
        }
    }

    /**
     * Download state, kept apart from the Realm outcome so finishUpdate can combine both.
     */
    private enum ResultType
    {
        STARTED,
        SUCCESS,
        ERROR,
        CANCELED
    }

    /**
     * Depth first: children go before their directory. A name in exceptions skips that whole
     * subtree, and a directory still holding a kept file fails to delete and only logs a warning.
     */
    private void deleteRecursively(final File fileOrDirectory, final Set<String> exceptions)
    {
        if (exceptions.contains(fileOrDirectory.getName()))
        {
            return;
        }

        if (fileOrDirectory.isDirectory())
        {
            for (File child : fileOrDirectory.listFiles())
            {
                deleteRecursively(child, exceptions);
            }
        }

        if (!fileOrDirectory.delete())
        {
            Log.w(logTag, "File konnte nicht gel\u00f6scht werden: " + fileOrDirectory.getName());
        }
    }

    /**
     * Saves an empty set, so later loads see no flags rather than NO_DATA.
     */
    public void clearStatusAndSave()
    {
        pendingStatuses.clear();
        savePendingStatus();
    }

}

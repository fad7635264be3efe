/*
 * Sets up the app's dependency component, configuration, Realm database and data migrations when
 * the process starts, and watches activity lifecycles to tell when the app moves between
 * foreground and background. onCreate builds App.component first, then runs initCore, migrations,
 * topic refresh, the app initializer and the backend setup. An InitException from any of these
 * marks the app blocked, shows an error dialog and posts a sticky InitFailedEvent. Two counters
 * drive the lifecycle handling. When the started count drops to zero, the app counts as
 * backgrounded and onEnterBackground may schedule a repeating service alarm; the next activity
 * start cancels it and kicks off data checks. Each lifecycle callback also posts a payload event
 * carrying the activity's canonical class name.
 */
package de.elmenex.messeapp.core

import app.activity.DashboardActivity
import app.activity.LaunchActivity
import app.activity.LoadingScreenActivity
import android.app.Activity
import android.app.AlarmManager
import android.app.Application
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.GLES20
import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import androidx.multidex.MultiDex
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import app2.App
import app2.R
import app2.StorageConfig
import de.elmenex.messeapp.core.activities.DialogActivity
import de.elmenex.messeapp.core.activities.LoadingScreenActivity_
import de.elmenex.messeapp.core.datamigration.DataMigrationManager
import de.elmenex.messeapp.core.datamigration.DataMigrationTask
import de.elmenex.messeapp.core.match.BackendHelper
import de.elmenex.messeapp.core.tools.CoreUtils
import de.elmenex.messeapp.core.update.DataUpdateService
import de.elmenex.messeapp.core.worker.NewDataCheckWorker
import app.di2.AppComponent
import di.DaggerAppComponent
import app.di2.OptionalProvider
import app.match.event.AllActivitiesDestroyedEvent
import app.match.event.AppEnteredBackgroundEvent
import events.ForegroundEvent
import events.InitFailedEvent
import app.match.event.KeyPayload
import app.match.event.LabelPayload
import app.match.event.MessagePayload
import app.match.event.NamePayload
import app.match.event.TextPayload
import app.match.event.TitlePayload
import exceptions.InitException
import io.realm.Realm
import kotlinx.coroutines.launch
import app.di3.AppModule
import app.di3.ClientFactory
import app.di3.ActivityModule
import org.greenrobot.eventbus.EventBus
import preferences.PreferenceStore
import app.contacts.TopicDayEditor
import java.util.Stack
import java.util.concurrent.TimeUnit

/**
 * Custom Application base class including the Android application lifecycle.
 */
abstract class CoreApplication : Application(), Application.ActivityLifecycleCallbacks {

    /**
     * Counts activities created but not yet destroyed. When it returns to zero,
     * onActivityDestroyed points the preferences back at the application context and posts the
     * sticky AllActivitiesDestroyedEvent.
     */
    private var activeActivityCount = 0
    /**
     * Counts activities started but not yet stopped. For example, A starts (1), B starts (2), A
     * stops (1), B stops (0); at zero the app is treated as being in the background.
     */
    private var startedActivityCount = 0

    /**
     * Volatile, so other threads read the latest value. initCore sets it to true before any
     * activity starts, so the very first onActivityStarted also takes the return-to-foreground
     * path.
     */
    @Volatile
    var isInBackground = false
        private set
    /**
     * Both stay null until onCreate and scheduleServiceAlarm fill them. cancelServiceAlarm checks
     * both, so cancelling before any alarm was scheduled does nothing.
     */
    private var alarmManager: AlarmManager? = null
    private var alarmIntent: PendingIntent? = null

    /**
     * Open, so a subclass can supply a different loading screen class.
     */
    open val loadingScreenClass: Class<out LoadingScreenActivity?> = LoadingScreenActivity_::class.java

    /**
     * Holds one class per created activity, pushed on creation and removed on destruction. An empty
     * stack is logged and never popped.
     */
    private val activityStack = Stack<Class<out Activity?>>()


    /** Simple int setting to denote appcore version. */
    var appcoreVersion = 0
        /**
         * initCore reads this from preferences and falls back to 0 if it was never stored; only
         * updateAppcoreVersion writes a new value.
         */
        private set

    /**
     * Schedules the [DataUpdateService] to regularly fetch news in the background.
     */
    private fun scheduleServiceAlarm() {
        // The three boolean extras are passed along to DataUpdateService each time the alarm
        // fires.
        val alarmReceiverIntent = Intent(this, DataUpdateService::class.java)
        alarmReceiverIntent.putExtra("showNotification", true)
        alarmReceiverIntent.putExtra("newsUpdate", true)
        alarmReceiverIntent.putExtra("silentMode", true)
        // Request code 0 with only FLAG_IMMUTABLE yields a matching PendingIntent each time, so the stored
        // alarmIntent identifies the alarm to cancel.
        alarmIntent = PendingIntent.getService(this, 0, alarmReceiverIntent, PendingIntent.FLAG_IMMUTABLE)
        // ELAPSED_REALTIME does not wake a sleeping device. The first run comes about 30 s from
        // now, then roughly every twelve hours, and the system may shift runs to batch them. If
        // alarmManager is null, nothing is scheduled, but alarmIntent is still stored.
        alarmManager?.setInexactRepeating(
            AlarmManager.ELAPSED_REALTIME,
            SystemClock.elapsedRealtime() + 30 * 1000,  // delay first execution by 30 secs
            AlarmManager.INTERVAL_HALF_DAY,
            alarmIntent
        )
        Log.i("Application", "service alarm activated")
    }

    private fun cancelServiceAlarm() {
        if (alarmManager != null && alarmIntent != null) {
            alarmManager!!.cancel(alarmIntent)
            Log.i("Application", "service alarm deactivated")
        }
    }

    /**
     * DataMigrationManager must already be set up by DataMigrationManager.init in initCore, which
     * is why onCreate calls this only after initCore. prepare runs before the ON_START trigger is
     * executed.
     */
    private fun runDataMigration() {
        val manager = DataMigrationManager.getInstance()
        manager.prepare()
        manager.runMigration(DataMigrationTask.Trigger.ON_START)
    }

    /**
     * Initializes the Realm database.
     * @throws InitException  if the initialization fails.
     */
    @Throws(InitException::class)
    private fun initRealm() {
        // Realm.init has to come before either compaction. Any Throwable, errors included, is
        // logged and rethrown as an InitException with a localized message, which onCreate turns
        // into the error dialog.
        try {
            Realm.init(this)
            Realm.compactRealm(App.component.sharedRealm)
            Realm.compactRealm(App.component.realmConfig)
        } catch (e: Throwable) {
            Log.e("Application", "realm init failed", e)
            throw InitException(resources.getString(R.string.realm_init_failed))
        }
    }


    // --- Activity lifecycle handling --- //


    /**
     * Upon return to the foreground, the service alarm is cancelled, if it was
     * enabled, and the data checks and refreshes are kicked off.
     */
    private fun onReturnToForeground() {
        // The alarm is only ever scheduled when showCalendar is set (see onEnterBackground), so
        // cancellation is guarded by the same flag.
        if (AppConfig.getInstance().showCalendar) {
            cancelServiceAlarm()
        }
        scheduleDataChecks()
        App.component.favorites.scheduleSync()
        App.component.syncManager.bubbleAllPageItems()
    }

    /**
     * Uses EGL methods to fetch the maximum available OpenGL texture size and stores it
     * for further recognition of over-sized images.
     */
    private fun queryMaxTextureSize() {
        // glGetIntegerv needs a current GL context, so a throwaway 64x64 pbuffer surface and an
        // ES2 context are created, made current, queried, then released. The display is terminated
        // afterwards. None of the EGL return values are checked.
        val mEGLDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY)
        val version = IntArray(2)
        EGL14.eglInitialize(mEGLDisplay, version, 0, version, 1)
        val configAttributes = intArrayOf(
            EGL14.EGL_COLOR_BUFFER_TYPE, EGL14.EGL_RGB_BUFFER,
            EGL14.EGL_LEVEL, 0,
            EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
            EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
            EGL14.EGL_NONE
        )
        val configs = arrayOfNulls<EGLConfig>(1)
        val numConfigs = IntArray(1)
        EGL14.eglChooseConfig(
            mEGLDisplay, configAttributes, 0, configs, 0, configs.size,
            numConfigs, 0
        )
        val config = configs[0]
        val dummyElems = intArrayOf(EGL14.EGL_WIDTH, 64, EGL14.EGL_HEIGHT, 64, EGL14.EGL_NONE)
        val mPbufferSurface = EGL14.eglCreatePbufferSurface(mEGLDisplay, config, dummyElems, 0)
        val contextAttributes = intArrayOf(EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE)
        val mEGLContext =
            EGL14.eglCreateContext(mEGLDisplay, config, EGL14.EGL_NO_CONTEXT, contextAttributes, 0)
        EGL14.eglMakeCurrent(mEGLDisplay, mPbufferSurface, mPbufferSurface, mEGLContext)
        val maxSize = IntArray(1)
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxSize, 0)
        EGL14.eglMakeCurrent(
            mEGLDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE,
            EGL14.EGL_NO_CONTEXT
        )
        EGL14.eglDestroySurface(mEGLDisplay, mPbufferSurface)
        EGL14.eglDestroyContext(mEGLDisplay, mEGLContext)
        EGL14.eglTerminate(mEGLDisplay)

        // Assume at least 2048px as maximum texture size.
        val value = Math.max(maxSize[0], 2048)
        // For example, a reported 1024, or 0 left over from a failed query, is stored as 2048,
        // while 8192 is stored unchanged.
        CoreUtils.getPreferences().edit().putInt("maxTextureSize", value).apply()
        Log.d("glinfoAPI17", "Max texture size = $value")
    }

    /**
     * Remembers the current storage config, switches to each enabled topic in turn and rebuilds
     * its days. The finally block restores the remembered config even if a rebuild throws.
     */
    private fun refreshTopics() {
        val db = App.component.appSettings()
        val notifiedTopic = db.storageConfig
        try {
            for (topic in db.topics.values) {
                if (!topic.isEnabled()) {
                    continue
                }
                db.setStorageConfig(topic, false)
                TopicDayEditor.rebuildTopicDays(topic)
            }
        } finally {
            db.setStorageConfig(notifiedTopic, false)
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    /**
     * The class is pushed on every creation, so duplicate classes can sit on the stack. The
     * preferences context follows the newest created, started or resumed activity.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activeActivityCount++
        activityStack.push(activity.javaClass)
        val title = activity.javaClass.canonicalName
        Log.d("Application", "Activity created: $title, alive: $activeActivityCount")

        App.component.preferences.setContext(activity)
        // TextPayload, LabelPayload, MessagePayload, NamePayload, KeyPayload and TitlePayload mark
        // create, start, resume, pause, stop and destroy. Their title is null for anonymous or
        // local activity classes, which have no canonical name.
        EventBus.getDefault().post(TextPayload(title))
        // A new activity means the app is no longer idle, so a stale sticky AllActivitiesDestroyedEvent is
        // dropped.
        EventBus.getDefault().removeStickyEvent(
            AllActivitiesDestroyedEvent::class.java
        )
    }

    override fun onActivityStarted(activity: Activity) {
        startedActivityCount++
        val title = activity.javaClass.canonicalName
        Log.d("Application", "Activity started: $title")
        App.component.preferences.setContext(activity)
        EventBus.getDefault().post(LabelPayload(title))
        // The flag is cleared before onReturnToForeground runs, and ForegroundEvent is posted only
        // after the alarm cancel, data checks and syncs have been started.
        if (isInBackground) {
            isInBackground = false
            Log.d("Application", "app comes from background")
            onReturnToForeground()
            EventBus.getDefault().post(ForegroundEvent())
        }
    }

    override fun onActivityResumed(activity: Activity) {
        App.component.preferences.setContext(activity)
        val title = activity.javaClass.canonicalName
        Log.d("Application", "Activity resumed: $title")
        EventBus.getDefault().post(MessagePayload(title))
    }

    override fun onActivityPaused(activity: Activity) {
        val title = activity.javaClass.canonicalName
        Log.d("Application", "Activity paused: $title")
        EventBus.getDefault().post(NamePayload(title))
    }

    override fun onActivityStopped(activity: Activity) {
        startedActivityCount--
        val title = activity.javaClass.canonicalName
        Log.d("Application", "Activity stopped: $title")
        EventBus.getDefault().post(KeyPayload(title))
        // On entering the background, the noDialogsOnResume preference is reset to false, the
        // subclass hook runs, and AppEnteredBackgroundEvent is posted.
        if (startedActivityCount == 0) {
            isInBackground = true
            Log.d("Application", "app entered background")
            CoreUtils.getPreferences().edit().putBoolean("noDialogsOnResume", false).apply()
            onEnterBackground()
            EventBus.getDefault().post(AppEnteredBackgroundEvent())
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Only the last occurrence of the destroyed class is removed, so with two instances of one
        // class the newest entry goes first. A class not on the stack leaves it unchanged.
        activeActivityCount--

        if (activityStack.isEmpty()) Log.wtf("Application", "destroyed activity but empty stack... ???")
        else activityStack.lastIndexOf(activity.javaClass).let { if (it >= 0) activityStack.removeAt(it) }
        val title = activity.javaClass.canonicalName
        Log.d("Application", "Activity destroyed: $title, alive: $activeActivityCount")
        EventBus.getDefault().post(TitlePayload(title))

        // The last activity is gone, so the context goes back to applicationContext, a sticky
        // InitFailedEvent is cleared, and AllActivitiesDestroyedEvent is posted sticky so later subscribers still
        // receive it.
        if (activeActivityCount == 0) {
            App.component.preferences.setContext(applicationContext)
            EventBus.getDefault().removeStickyEvent(InitFailedEvent::class.java)
            EventBus.getDefault().postSticky(AllActivitiesDestroyedEvent())
        }
    }


    //--- overrides ---///


    override fun attachBaseContext(context: Context) {
        // App.instance is set here, before onCreate, and set again in onCreate. The base context
        // is wrapped with the locale from LocaleManager, and MultiDex is installed after super
        // returns.
        App.instance = this
        super.attachBaseContext(LocaleManager.applyLocale(context))
        MultiDex.install(this)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Reapplies the locale after every configuration change, for example a system language
        // switch.
        LocaleManager.applyLocale(this)
    }

    /**
     * Sets up the app component and the core. Shows an error dialog if the
     * initialization fails.
     */
    override fun onCreate() {
        super.onCreate()

        // The component must exist before initCore, because initRealm and the preference setup
        // read App.component.
        App.instance = this
        App.component = createAppComponent()

        alarmManager = getSystemService(ALARM_SERVICE) as AlarmManager

        try {
            initCore()
            runDataMigration()
            // Topic days are rebuilt at startup unless visibility is NONE.
            if (AppConfig.getInstance().visibility !== AppConfig.Visibility.NONE) {
                refreshTopics()
            }
            App.component.appInitializer.init(this)

            val backend = BackendHelper
            backend.initialize()

            //Make sure a QR token is available
            if (backend.isLoggedIn() && PreferenceStore.getString("instant_connect_qr_content") == null) {
                // The device id is fetched asynchronously on App.defaultScope, and isReady is set
                // without waiting for it. A null id leaves the preference unset, so the next start
                // tries again.
                App.defaultScope.launch {
                    backend.getAppDeviceId()?.let {
                        PreferenceStore.putString("instant_connect_qr_content", it)
                    }
                }
            }
            App.appState.isReady = true
        } catch (except: InitException) {
            // Any InitException from initCore, initRealm or the code after it ends up here;
            // isReady stays unset and isBlocked is set.
            App.appState.isBlocked = true
            DialogActivity.Builder().setAlert(true)
                .setTitle(resources.getString(R.string.init_failed_title))
                .setMessage2(except.message ?: "")
                .show()
            EventBus.getDefault().postSticky(InitFailedEvent())
        }
    }

    /**
     * Sets up configuration, preferences and the database.
     * Subclasses may override to supplement.
     */
    @Throws(InitException::class)
    protected open fun initCore() {
        // Lifecycle tracking is registered here, so it depends on this base implementation
        // running. isInBackground starts true, so the first activity start counts as a return to
        // the foreground.
        registerActivityLifecycleCallbacks(this)
        isInBackground = true

        App.component.preferences.setContext(applicationContext)

        // Instantiate core configuration & preferences
        AppConfig.setInstance(createConfig(this))
        CoreUtils.init(this)
        initRealm()

        appcoreVersion = CoreUtils.getPreferences().getInt("appcoreVersion", 0)

        DataMigrationManager.init(this)

        CoreUtils.createFilesDir()

        // The texture size is queried and written to preferences on every process start.
        queryMaxTextureSize()
    }


    /**
     * Schedules the service alarm if enabled in [AppConfig].
     * Subclasses may override to supplement.  */
    protected open fun onEnterBackground() {
        if (AppConfig.getInstance().showCalendar) {
            scheduleServiceAlarm()
        }
    }


    /**
     * Schedules or cancels the background checks for new data, depending on
     * [AppConfig] and the current topic.
     */
    fun scheduleDataChecks() {
        val workManager = WorkManager.getInstance()
        val networkConstraints =
            Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
        // If there is no current storage config, nothing is scheduled or cancelled.
        val topic = App.component.appSettings().currentStorageConfig ?: return
        if (AppConfig.getInstance().showSocial && !topic.isExpired()) {
            // The hourly periodic check uses KEEP, so repeated calls on each foreground return
            // keep the existing schedule instead of restarting its hour. It is cancelled when
            // social is off or the topic has expired.
            val whatnewRequest =
                PeriodicWorkRequest.Builder(NewDataCheckWorker::class.java, 1, TimeUnit.HOURS)
                    .setConstraints(networkConstraints).build()
            workManager.enqueueUniquePeriodicWork(
                "PeriodicNewDataChecker",
                ExistingPeriodicWorkPolicy.KEEP,
                whatnewRequest
            )
        } else {
            workManager.cancelUniqueWork("PeriodicNewDataChecker")
        }
        if (AppConfig.getInstance().showExhibitors && !topic.isExpired()) {
            // The one-time check uses REPLACE, so each call replaces any pending run and a fresh
            // check runs once a network is connected. Unlike the periodic check, it is not
            // cancelled in the other case.
            val newExhibitorsRequest =
                OneTimeWorkRequest.Builder(NewDataCheckWorker::class.java)
                    .setConstraints(networkConstraints).build()
            workManager.beginUniqueWork(
                "NewDataChecker",
                ExistingWorkPolicy.REPLACE,
                newExhibitorsRequest
            ).enqueue()
        }
    }

    /**
     * Creates the app component from the lifecycle module and [appModule].
     */
    protected open fun createAppComponent(): AppComponent {
        // The activity module receives this application. Subclasses supply appModule.
        return DaggerAppComponent.builder()
            .activityModule(ActivityModule(this))
            .appModule(appModule)
            .build()
    }

    /**
     * The configuration for the core library.
     */
    protected abstract fun createConfig(context: Context): AppConfig

    /**
     * The app's dashboard activity class.
     */
    abstract val workerClass: Class<out DashboardActivity>


    /**
     * Stores the appcore version from the resources as the current one.
     */
    fun updateAppcoreVersion() {
        // Copies the resource value into both the field and preferences, so the next initCore
        // reads it back.
        appcoreVersion = resources.getInteger(R.integer.appcore_version)
        CoreUtils.getPreferences().edit().putInt("appcoreVersion", appcoreVersion).apply()
        Log.i("CoreApplication", "appcore version updated")
    }

    protected abstract val appModule: AppModule

    fun createTopicComponent(topicConfig: StorageConfig): OptionalProvider {
        // getTopicModule is the hook subclasses override to give a topic's component a different
        // module.
        return App.component.createPresenter(getTopicModule(topicConfig))
    }

    fun copyActivityStack(): Stack<Class<out Activity?>> {
        // Returns a separate stack, so callers cannot change the internal one. The bottom entry is
        // the earliest created activity still recorded.
        val copy = Stack<Class<out Activity?>>()
        copy.addAll(activityStack)
        return copy
    }

    protected open fun getTopicModule(topicConfig: StorageConfig): ClientFactory {
        return ClientFactory(topicConfig)
    }


    abstract val migrationClass: Class<out LaunchActivity>

    abstract val appKey: String

    abstract val isTestMode: Boolean

    abstract val startupTopics: Collection<String>

    companion object
}

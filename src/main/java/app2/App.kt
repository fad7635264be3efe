package app2

import android.content.res.AssetManager
import app.di2.AppComponent
import logging.createLoggingScope
import de.elmenex.messeapp.core.CoreApplication

@Suppress("MemberVisibilityCanPrivate")
object App {
    val defaultScope = createLoggingScope("App")
    /**
     * Lets Java callers use a static App.component.
     */
    @get:JvmStatic
    lateinit var component: AppComponent
    lateinit var instance: CoreApplication
    /**
     * The first read needs instance to be set; the assets are cached after that.
     */
    val assetManager: AssetManager by lazy { instance.assets }

    val appState = AppState()

    /**
     * Where the start-up stands: ready once CoreApplication.onCreate has gone through, blocked when
     * it failed (InitException). Written on the main thread, read from the messaging service too.
     */
    class AppState {
        @Volatile
        var isReady = false
        @Volatile
        var isBlocked = false

        companion object {
            @JvmStatic
            fun getSettings(): Settings = Settings
        }

        /**
         * The build's own settings, as the application class states them.
         */
        object Settings {
            /** Test-mode builds are the developers' builds. */
            fun isDevBuild(): Boolean = App.instance.isTestMode

            /** The launcher activity, where a restart begins. */
            fun getStartActivityClass(): Class<*> = App.instance.migrationClass
        }
    }
}

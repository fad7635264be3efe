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
}

package de.elmenex.messeapp.core.worker

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.work.Worker
import androidx.work.WorkerParameters
import app2.App
import de.elmenex.messeapp.core.tools.CoreUtils
import update.UpdateManager
import javax.inject.Inject

/**
 * Asks the content servers whether their data differ from the last data seen (the download
 * estimate of the update manager) and, if so, starts a full update in the data service. The
 * checksum of a started update is kept, so the same server state starts no second update.
 */
class NewDataCheckWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    @Inject
    lateinit var updateManager: UpdateManager

    init {
        App.component.injectWorker(this)
    }

    override fun doWork(): Result {
        // Blocking network calls; workers run on a background thread.
        val plan = updateManager.estimateDownloadSize()
        val preferences = CoreUtils.getPreferences()
        if (plan.bytes <= 0 || plan.checksum == preferences.getString(KEY_CHECKSUM, null)) {
            return Result.success()
        }
        Log.i(TAG, "new data on the server: ${plan.bytes} bytes")
        // The update manager and the service start belong to the main thread.
        Handler(Looper.getMainLooper()).post {
            try {
                if (updateManager.startFullService()) {
                    preferences.edit().putString(KEY_CHECKSUM, plan.checksum).apply()
                }
            } catch (e: IllegalStateException) {
                // A background app may not start services; the next check tries again.
                Log.w(TAG, "data service not started", e)
            }
        }
        return Result.success()
    }

    companion object {
        private const val TAG = "NewDataCheckWorker"
        private const val KEY_CHECKSUM = "newDataChecksum"
    }
}

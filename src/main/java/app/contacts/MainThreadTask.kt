/*
 * Runs the given lambda on an AsyncTask background thread; construction posts the execute call to
 * the main looper, so the task can be created from any thread.
 */
package app.contacts

import android.os.AsyncTask
import android.os.Handler
import android.os.Looper

class MainThreadTask(private val task: () -> Unit) :
    AsyncTask<Void, Void, Void>() {
    init {
        // The task is started from the main thread
        Handler(Looper.getMainLooper()).post { startTask(this@MainThreadTask) }
    }

    override fun doInBackground(vararg params: Void?): Void? {
        task()
        return null
    }

    companion object {
        private fun startTask(mainThreadTask: MainThreadTask) {
            mainThreadTask.execute()
        }
    }
}

/*
 * Shows the progress of an update by observing the navigator's status LiveData and writing each
 * state's message into a text view. The activity closes itself with RESULT_CANCELED on an
 * INCOMPLETE phase or with RESULT_OK on DONE. The back key is ignored, so the user cannot leave
 * early.
 */
package app.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.TextView
import app2.App
import de.elmenex.messeapp.core.activities.BaseActivity
import de.elmenex.messeapp.core.tools.CoreUtils
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.ViewById
import update.UpdateManager.UpdateState

@EActivity(resName = "activity_loadingscreen")
open class LoadingScreenActivity : BaseActivity() {
    @ViewById(resName="text_progress") protected lateinit var textProgress: TextView
    override fun isDetailMode(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        CoreUtils.setTranslucentStatusBar(this, true)
        super.onCreate(savedInstanceState)
    }

    override fun initAfterViews() {
        super.initAfterViews()
        // This runs here rather than in onCreate so that textProgress, bound by @ViewById, is
        // ready. The activity is the lifecycle owner, so updates stop once it is destroyed.
        App.component.getNavigator().statusLiveData.observe(this) { state: UpdateState -> handleLoadingState(this, state) }
    }

    //helper////////////////////////////////////////////////////////////////////////

    private fun handleLoadingState(activity:LoadingScreenActivity,  state: UpdateState) {
        activity.textProgress.setText(state.message)

        // Any other phase only updates the text and keeps the screen open.
        when(state.phase) {
            UpdateState.Phase.INCOMPLETE ->{
                activity.setResult(RESULT_CANCELED)
                activity.finish()
            }
            UpdateState.Phase.DONE -> {
                activity.setResult(RESULT_OK)
                activity.pageManager.registerPageItems()
                activity.finish()
            }
            else -> {}
        }
    }

    //overrides/////////////////////////////////////////////////////////////////////

    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
    }

    override fun onPause() {
        super.onPause()
        overridePendingTransition(0, 0)
    }
}

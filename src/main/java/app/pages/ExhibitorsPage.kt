/*
 * Page item that shows TopicDaySelectionFragment_, through the base display or as a fullscreen
 * dialog.
 */
package app.pages

import androidx.fragment.app.Fragment
import app.action.PageItem
import app.routing.TopicDaySelectionFragment_
import app.contacts.ViewUtils
import app2.App
import app2.R
import de.elmenex.messeapp.core.activities.BaseActivity
import de.elmenex.messeapp.core.activities.HomeAsUpActivity_
import javax.inject.Inject

class ExhibitorsPage @Inject constructor(): PageItem() {
	override var title: String? = null
	lateinit var targetExhibitorIds: Collection<String>
	var fullscreen = false
	var callback: Runnable? = null

	/**
	 * Only HomeAsUpActivity_ uses the base display; any other target, null included, sets
	 * isFullscreenDialog and uses R.id.gate_picker_dialog when a current activity exists outside
	 * detail mode, otherwise the default container.
	 */
	override fun performDisplay(targetActivity: Class<out BaseActivity>?) {
		if (targetActivity == HomeAsUpActivity_::class.java) {
			super.performDisplay(targetActivity)
		} else {
			pageArguments.putBoolean("isFullscreenDialog", true)
			val currentActivity = App.component.currentActivity
			if (currentActivity != null && !currentActivity.isDetailMode) {
				ViewUtils.showFragmentIn(createFragment(), null, R.id.gate_picker_dialog)
			} else {
				ViewUtils.showFragmentIn(createFragment(), null)
			}
		}
	}

	/**
	 * Does nothing when no callback is set.
	 */
	fun runCallback() {
		callback?.run()
	}

	override fun getRegistrationKey(): String? = title

	override fun buildFragment(): Fragment = TopicDaySelectionFragment_.builder().build()
}

package app.pages

import app.action.PageItemBuilder
import app2.App
import javax.inject.Inject
import javax.inject.Provider

class ExhibitorsPageBuilder @Inject constructor(pageItemProvider: Provider<ExhibitorsPage>):
	PageItemBuilder<ExhibitorsPageBuilder, ExhibitorsPage>(pageItemProvider) {
	private var fullscreen = false
	/**
	 * setTargetExhibitorIds is required before build(). Without it, reading this lateinit property
	 * throws.
	 */
	private lateinit var targetExhibitorIds: Collection<String>
	private var callback: Runnable? = null
	private var autoClose = false

	override fun build(): ExhibitorsPage {
		val item = super.build()
		item.targetExhibitorIds = targetExhibitorIds
		item.fullscreen = fullscreen
		// The callback may stay null, and then ExhibitorsPage.runCallback() does nothing.
		item.callback = if (autoClose) Runnable { closeAfter(callback) } else callback
		return item
	}

	fun setFullscreen(fullscreen: Boolean): ExhibitorsPageBuilder {
		this.fullscreen = fullscreen
		return this
	}

	fun setCallback(callback: Runnable): ExhibitorsPageBuilder {
		this.callback = callback
		return this
	}

	fun setTargetExhibitorIds(exhibitorIds: Collection<String>): ExhibitorsPageBuilder {
		targetExhibitorIds = exhibitorIds
		return this
	}

	/** The entities to plan: the same as setTargetExhibitorIds. */
	fun withEntityIds(entityIds: Collection<String>): ExhibitorsPageBuilder = setTargetExhibitorIds(entityIds)

	/** Runs once a day has been toggled: the same as setCallback. */
	fun withOnDone(onDone: Runnable): ExhibitorsPageBuilder = setCallback(onDone)

	/** With autoClose the page closes, as its back button does, once a day has been toggled. */
	fun withAutoClose(autoClose: Boolean): ExhibitorsPageBuilder {
		this.autoClose = autoClose
		return this
	}

	private fun closeAfter(onDone: Runnable?) {
		onDone?.run()
		App.component.currentActivity?.supportFragmentManager?.popBackStack()
	}
}

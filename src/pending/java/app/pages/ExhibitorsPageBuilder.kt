package app.pages

import app.action.PageItemBuilder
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

	override fun build(): ExhibitorsPage {
		val item = super.build()
		item.targetExhibitorIds = targetExhibitorIds
		item.fullscreen = fullscreen
		// The callback may stay null, and then ExhibitorsPage.runCallback() does nothing.
		item.callback = callback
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
}

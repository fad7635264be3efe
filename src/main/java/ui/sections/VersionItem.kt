/*
 * Shows a version section. The current activity fills the container, and the version text gets a
 * DevMenuListener as its click listener.
 */
package ui.sections

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.contacts.DevMenuListener
import app2.App
import app2.R
import sections.BindableItemAdapter
import sections.SectionViewHolder2

class VersionItem(tag: String? = null) : BindableItemAdapter<VersionItem.VersionHolder>(tag) {

    class VersionHolder(view: View) : SectionViewHolder2(view) {

        val versionText: TextView = view.findViewById(R.id.textViewVersion)
        val container: ViewGroup = view.findViewById(R.id.versionContainer)

    }

    private val layoutRes = R.layout.section_version

    override val viewType get() = layoutRes

    override fun hasContent() = true

    override fun onBind(holder: VersionHolder) {
        // When App.component has no current activity, the container is left unfilled.
        App.component.getCurrentActivity()?.showVersionView(holder.container)
        // The listener is set again on every bind, replacing any earlier one on the reused view.
        holder.versionText.setOnClickListener(DevMenuListener(true))
    }

    override fun createViewHolder(view: View) = VersionHolder(view)
}

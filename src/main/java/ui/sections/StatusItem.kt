/*
 * Shows a loading or error state for a block with one view binding. onBind turns
 * data.loadingStatus into visibility for the progress group and the error group, and wires the
 * action button to data.onRetry.
 */
package ui.sections

import android.view.View
import app.binding.CardButtonBinding
import app.sections.LoadingBlock
import app.sections.LoadingBlock.LoadingStatus
import app2.R
import sections.BindableItemAdapter
import sections.SectionViewHolder2

class StatusItem(tag: String? = null,val data: LoadingBlock.Data) : BindableItemAdapter<StatusItem.StatusHolder>(tag) {

    inner class StatusHolder(val binding: CardButtonBinding) : SectionViewHolder2(binding.root)

    private val layoutRes = R.layout.section_loading_status

    override val viewType: Int get() = layoutRes

    override fun hasContent() = true

    override fun onBind(holder: StatusHolder) {

        val binding = holder.binding

        val progressContainer=binding.primaryGroup
        // The progress group shows only for LOADING, and the error group only for ERROR. Any other
        // status hides both.
        progressContainer.visibility=if (data.loadingStatus == LoadingStatus.LOADING) View.VISIBLE else View.GONE
        val errorContainer=binding.secondaryGroup
        errorContainer.visibility=if (data.loadingStatus == LoadingStatus.ERROR) View.VISIBLE else View.GONE
        // Each bind sets a new listener that invokes data.onRetry.
        binding.actionButton.setOnClickListener { data.onRetry.invoke() }
    }

    override fun createViewHolder(view: View) : StatusHolder {
        // The holder keeps this binding, so onBind reaches its views without further lookups.
        val binding = CardButtonBinding.bind(view)
        return StatusHolder(binding)
    }
}

/*
 * Wraps a loading or error state in one StatusItem section; Data carries the status and the retry
 * callback that the item receives.
 */
package app.sections

import sections.Section
import ui.sections.StatusItem

class LoadingBlock : SectionBlock.TypedSectionBlock<LoadingBlock.Data>() {

    enum class LoadingStatus {
        LOADING, ERROR
    }

    override fun doCreateSections(data: Data): List<Section> {
        return listOf(StatusItem(data = data))
    }

    data class Data(
        val loadingStatus: LoadingStatus,
        val onRetry: () -> Unit
    ) : SectionData
}

/*
 * Page item for the global search screen, whose fragment is built through GlobalSearchFragment_'s
 * builder. Its entity types default to the configured search types and can be replaced through
 * setEntityTypes.
 */
package app.list

import androidx.fragment.app.Fragment
import app.action.PageItem
import app.action.PageManager
import app.content.FragmentNavigator
import app.overlay.GlobalSearchFragment_
import de.elmenex.messeapp.core.AppConfig
import javax.inject.Inject

class GlobalSearchPageItem @Inject constructor(
        pageManager: PageManager,
        fragmentManager: FragmentNavigator,
) : PageItem() {

    override fun getRegistrationKey(): String? = searchText

    override fun buildFragment(): Fragment {
        return GlobalSearchFragment_.builder().build()
    }

    /**
     * Read from the AppConfig singleton when each instance is created.
     */
    private var entityTypes: Array<GlobalSearchListScreen.EntityType> = AppConfig.getInstance().searchTypes

    private var searchText: String? = null

    fun setEntityTypes(entityTypes: Array<GlobalSearchListScreen.EntityType>) {
        this.entityTypes = entityTypes
    }

}

/*
 * Hosts a Navigation component graph in a NavHostFragment. The graph, start arguments and title
 * come from intent extras, with navGraphResId as a subclass-overridable fallback. The current
 * page's id is added to the start arguments before the fragment is created and committed.
 */
package de.elmenex.messeapp.core.activities

import android.os.Bundle
import androidx.navigation.fragment.NavHostFragment
import app.R
import app.action.PageItem
import org.androidannotations.annotations.EActivity

@EActivity(resName = "activity_navhost")
open class NavHostActivity : BaseActivity()
{
    open val navGraphResId : Int = 0

    override fun isDetailMode() = true

    /**
     * takeIf is needed because getIntExtra alone would return 0 for a missing extra; without the
     * extra the base title is used.
     */
    override fun getTitleResId() = intent
            .takeIf{ it.hasExtra(PAGE_TITLE_RES_ID_KEY) }
            ?.getIntExtra(PAGE_TITLE_RES_ID_KEY, 0)
            ?: super.getTitleResId()

    override fun getTitleText() : String?
    {
        return intent.getStringExtra(PAGE_TITLE_KEY)
    }

    override fun initAfterViews()
    {
        super.initAfterViews()

        // The extra overrides the property; with neither set the id is 0.
        val navGraphResId = intent
            .getIntExtra(NAV_GRAPH_RES_ID_KEY, navGraphResId)

        val startParams = intent
            .getBundleExtra(NAV_START_PARAMS_KEY)
            ?: Bundle()

        val page = getCurrentPage<PageItem>()

        if(page != null)
            // Added to the start bundle under "PageItem.pageId", also when the caller supplied its
            // own bundle.
            startParams.putString("PageItem.pageId", page.pageId)

        val navHostFragment = NavHostFragment
            .create(navGraphResId, startParams)

        with(supportFragmentManager) {

            // Making the host the primary navigation fragment lets it receive back presses and pop
            // its own back stack.
            beginTransaction()
                .replace(R.id.navHostContainer, navHostFragment)
                .setPrimaryNavigationFragment(navHostFragment)
                .commit()
        }
    }

    companion object
    {
        const val NAV_GRAPH_RES_ID_KEY = "NavHostActivity.NavGraphResId"
        const val NAV_START_PARAMS_KEY = "NavHostActivity.NavStartParams"
        const val PAGE_TITLE_KEY = "NavHostActivity.PageTitle"
        const val PAGE_TITLE_RES_ID_KEY = "NavHostActivity.PageTitleResId"
    }

}

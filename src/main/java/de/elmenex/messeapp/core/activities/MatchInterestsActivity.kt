/*
 * Shows the match interest categories for selection, preselected from ids the caller passes under
 * SelectedCategoryIdsKey. A category page item is built with those ids and embedded into the
 * layout. On finishing, the current selection is returned under the same key with RESULT_OK.
 */
package de.elmenex.messeapp.core.activities

import android.app.Activity
import android.content.Intent
import app.R
import categories.CategoryPageItem
import app.categories2.SelectionMode
import de.elmenex.messeapp.core.list.PageItemEmbedder
import org.androidannotations.annotations.EActivity

@EActivity(resName = "activity_match_user_profile")
open class MatchInterestsActivity : BaseActivity()
{
    companion object
    {
        const val SelectedCategoryIdsKey = "MatchInterestsActivity.SelectedCategoryIds"
    }

    lateinit private var interestsPageItem : CategoryPageItem
    lateinit private var embedder : PageItemEmbedder

    override fun isDetailMode() = true

    override fun getTitleResId() : Int
    {
        return R.string.match_user_profile_hdr
    }

    override fun initAfterViews()
    {
        super.initAfterViews()

        // Null when the caller passed no ids; the builder then receives null instead of an empty
        // set.
        val selectedCategoryIds = intent.getStringArrayExtra(SelectedCategoryIdsKey)?.toHashSet()

        interestsPageItem = pageManager
            .matchCategoryPageItemBuilder
            .selectionMode(SelectionMode.SELECTION_PERSIST_NONE)
            .selectedCategoryIds(selectedCategoryIds)
            .build()

        embedder = PageItemEmbedder(this, supportFragmentManager)
        embedder.embedVisiblePageItem(interestsPageItem, R.id.interestsContainer)
    }

    /**
     * The result is set here, before finishing, so the caller's result callback receives the
     * selection; the code always reports RESULT_OK, also after no changes.
     */
    override fun onBeforeFinish()
    {
        val intent = Intent()
            .putExtra(SelectedCategoryIdsKey, interestsPageItem.selectedCategoryIds.toTypedArray())

        setResult(Activity.RESULT_OK, intent)
    }

}

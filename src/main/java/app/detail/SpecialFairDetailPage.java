/*
 * Page item that shows a DynamicDetailPageFragment for a detail page id stored in the page
 * arguments. The registration key joins the special fair screen path with that id, so
 * setDetailPageId must run before the key is read.
 */
package app.detail;

import androidx.fragment.app.Fragment;

import app.action.PageItem;
import app.content.DynamicDetailPageFragment;

import de.elmenex.messeapp.core.AnalyticsTracker;

import javax.inject.Inject;

public class SpecialFairDetailPage extends PageItem {

    @Inject
    SpecialFairDetailPage() {}

    void setDetailPageId(String id) {
        getPageArguments().putString("detailPageId", id);
    }

    @Override
    protected String getRegistrationKey() {
        return AnalyticsTracker.ScreenPath.SPECIAL_FAIR_DETAIL.toString() + getPageArguments().getString("detailPageId");
    }

    @Override
    protected Fragment buildFragment() {
        return new DynamicDetailPageFragment();
    }

}

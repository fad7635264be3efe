/*
 * Displays a new NewsWebFragment and is configured only through page arguments: the setters store
 * the news item id, the share-button flag and the url under fixed keys. The registration key is
 * the WEBSITE screen path followed by the stored url.
 */
package app.fragment2;

import androidx.fragment.app.Fragment;

import app.action.PageItem;
import de.elmenex.messeapp.core.AnalyticsTracker;
import app.content.NewsWebFragment;

import javax.inject.Inject;

public class RssNewsPageItem extends PageItem {

    @Inject
    RssNewsPageItem() {
        // only injectable package local
    }

    @Override
    protected String getRegistrationKey() {
        return AnalyticsTracker.ScreenPath.WEBSITE + getPageArguments().getString("url");
    }

    @Override
    protected Fragment buildFragment() {
        return new NewsWebFragment();
    }

    void setNewsItemId(String rssNewsItemId) {
        getPageArguments().putString("rssNewsItemId", rssNewsItemId);
    }

    void setShowShareButton(boolean showShareButton) {
        getPageArguments().putBoolean("showShareButton", showShareButton);
    }

    /**
     * This "url" argument is the one getRegistrationKey reads.
     */
    void setUrl(String url) {
        getPageArguments().putString("url", url);
    }

}

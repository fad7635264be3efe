/*
 * Info page item keeping its URL and auto-rotate flag in page arguments, building the content
 * InfoPageFragment and keying analytics by the stored URL.
 */
package app.infopage;

import androidx.fragment.app.Fragment;

import de.elmenex.messeapp.core.AnalyticsTracker;
import de.elmenex.messeapp.core.tools.CoreUtils;

import app.action.PageItem;

import javax.inject.Inject;

public class InfoPageFragment extends PageItem {

    @Inject
    InfoPageFragment() {
    }

    /**
     * Relative paths get CoreUtils.getFilesUrl() prepended with no separator added; values
     * starting with "http" or either file prefix stay unchanged.
     */
    private String resolveUrl(String url) {
        // merge superfolder with filepath
        return (url.startsWith("http")
                || url.startsWith("file:///android_asset/")
                || url.startsWith("file:///data/data/")
        ) ? url : CoreUtils.getFilesUrl() + url;
    }

    void setAutoRotate(boolean autoRotate) {
        getPageArguments().putBoolean("auto_rotate", autoRotate);
    }


    void setUrl(String url) {
        url = resolveUrl(url);
        getPageArguments().putString("url", url);
    }

    @Override
    protected String getRegistrationKey() {
        // Uses the resolved URL stored by setUrl.
        final String url = CoreUtils.sanitizeFileName(getPageArguments().getString("url"));
        return AnalyticsTracker.ScreenPath.INFOPAGE + url;
    }

    @Override
    protected Fragment buildFragment() {
        return new app.content.InfoPageFragment();
    }

}

/*
 * Opens a URL through an ACTION_VIEW intent instead of showing a fragment. setUrl keeps the raw
 * url and stores its resolved form in the page arguments under "url", which getRegistrationKey
 * reads back, sanitizes and appends to the INFOPAGE screen path. performDisplay logs and tracks
 * the open, then starts the intent through CoreUtils.startIntentSafely with the openInExternalApp
 * flag. resolveUrl prefixes any url that is neither http nor an app asset or data file with
 * CoreUtils.getFilesUrl().
 */
package app.fragment2;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.fragment.app.Fragment;

import app.action.PageItem;
import de.elmenex.messeapp.core.AnalyticsTracker;
import de.elmenex.messeapp.core.activities.BaseActivity;
import de.elmenex.messeapp.core.tools.CoreUtils;

import javax.inject.Inject;

public class ExternalLinkPageItem extends PageItem {

    private String url;
    private boolean openInExternalApp;

    @Inject
    ExternalLinkPageItem() {
        // only injectable package local
    }

    @Override
    protected String getRegistrationKey() {
        // Reads the resolved form put there by setUrl, which is null when the url was blank.
        String hashUrl = CoreUtils.sanitizeFileName(getPageArguments().getString("url"));
        return AnalyticsTracker.ScreenPath.INFOPAGE + hashUrl;
    }

    @Override
    protected void dispatchDisplay(Class<? extends BaseActivity> onActivityClass) {
        super.dispatchDisplay(null);
    }

    @Override
    protected Fragment buildFragment() {
        return null;
    }

    @Override
    protected void performDisplay(Class<? extends BaseActivity> onActivityClass) {

        // Only null stops here, before any tracking; a blank url goes on, resolves to null, and
        // the raw url is parsed on the intent.
        if (url == null){
            Log.w("ExternalLinkPageItem", "tried to open null url");
            return;
        }
        // Tracking
        AnalyticsTracker.getInstance().trackContentSelection(AnalyticsTracker.AnalyticsEvent.OPEN_URL,
                "external_" + getPageId(), "url_" + url);
        Log.d("ExternalLinkPageItem", "openExternURL(" + url + ")");
        AnalyticsTracker.getInstance().trackScreenPath(AnalyticsTracker.ScreenPath.WEBSITE, url);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The url is opened in its resolved form, with the getFilesUrl() prefix that resolveUrl adds.
        String resolvedUrl = resolveUrl(url);
        intent.setData(Uri.parse(resolvedUrl != null ? resolvedUrl : url));
        CoreUtils.startIntentSafely(intent, openInExternalApp);
    }

    void setOpenInExternalApp(boolean openInExternalApp) {
        this.openInExternalApp = openInExternalApp;
    }

    void setUrl(String url) {
        this.url = url;
        getPageArguments().putString("url", resolveUrl(url));
    }

    private String resolveUrl(String url) {
        if (CoreUtils.isBlank(url)) {
            return null;
        } else if (!(url.startsWith("http") || url.startsWith("file:///android_asset/") || url.startsWith("file:///data/data/"))) {
            url = CoreUtils.getFilesUrl() + url;
        }
        return url;
    }

}

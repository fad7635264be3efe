/*
 * Info page shown in a web view, with a JavaScript bridge, optional sharing and a sponsor splash
 * banner. The page with id "solrarix" also gets hall plan menu actions. onCreate loads the share
 * context from the activity's topic Realm and the title from the arguments. onCreateView builds
 * the BannerController, which onStart refreshes, onStop stops and clears, and onDestroyView
 * releases.
 */
package app.content;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import de.elmenex.messeapp.core.AnalyticsTracker;
import de.elmenex.messeapp.core.AppConfig;
import de.elmenex.messeapp.core.activities.BaseActivity;
import de.elmenex.messeapp.core.tools.CoreUtils;
import de.elmenex.messeapp.core.tools.JavascriptBridge;

import de.elmenex.module.android.bannerengine.BannerController;
import de.elmenex.module.android.bannerengine.BannerPlace;

import app.exhibitor.cells.ActionCellBinder;
import app.exhibitor.cells.ExhibitorCellBinder;

import app.settings.SponsorBannerProvider;

import app.sharing.ShareContext;

import app2.App;
import app2.R;

/**
 * A fragment representing a page containing additional info.
 */
public class InfoPageFragment extends NewsWebFragment {
    /**
     * Read from "pi_pageTitle" in onCreate; serves as the page title and as part of the analytics
     * label.
     */
    private String pageTitle;
    /**
     * Null when there is no "shareContextId" argument or no ShareContext with that realmId.
     */
    private ShareContext shareItem;
    /**
     * Built in onCreateView; onStart, onStop and onDestroyView all assume it exists.
     */
    private BannerController bannerManager;

    /**
     * Load a sponsor banner
     * @param bannerView the page's view
     * @param infoPageId current infopage's ID
     */
    private void loadSponsorBanner(View bannerView, String infoPageId) {
        BaseActivity activity = App.component.getCurrentActivity();
        SponsorBannerProvider bannerProvider = App.component.getLicense();
        BannerPlace bannerPlace;

        // Page id "solrarix" gives "infopage_solrarix_SponsorSplashscreen".
        String placeName = "infopage_" + infoPageId + "_SponsorSplashscreen";
        // A null place shows no banner, but the controller is still built so the lifecycle calls
        // have an object to act on.
        bannerPlace = bannerProvider.createSplashBannerPlace(placeName);

        bannerManager = BannerController.createBinder()
                .setActivity(activity)
                .setBannerHandler(bannerProvider)
                .build();

        if (bannerPlace != null) {
            bannerManager.showPlace(bannerPlace);
        }
    }

    @Override
    protected void setupWebView(View view) {
        super.setupWebView(view);
        // Exposed to page scripts under the name "android".
        webView.addJavascriptInterface(new JavascriptBridge(), "android");
    }

    @Override
    protected void shareNews() {
        // A page titled "Halls" is tracked with the label "info_Halls".
        AnalyticsTracker.getInstance().trackContentSelection(AnalyticsTracker.AnalyticsEvent.SOCIAL_MEDIA_POST, "info", "info_" + pageTitle);
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        // The share subject takes the context's organizer and the body takes its subject.
        share.putExtra(Intent.EXTRA_SUBJECT, shareItem.organizer);
        share.putExtra(Intent.EXTRA_TEXT, shareItem.subject);
        startActivity(Intent.createChooser(share, CoreUtils.getString(R.string.share_chooser_title)));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String shareContextId = getArguments().getString("shareContextId");
        if (shareContextId != null) {
            // Realm's findFirst gives null when nothing matches, which leaves shareItem null and
            // the share button hidden.
            shareItem = (ShareContext) activity.getTopicRealm().where(ShareContext.class).equalTo("realmId", shareContextId).findFirst();
        }
        pageTitle = getArguments().getString("pi_pageTitle");
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Set before the superclass call, so that call already sees whether sharing is possible.
        showShareButton = shareItem != null;
        super.onCreateOptionsMenu(menu, inflater);
        // The hall plan items are added only for the "solrarix" page. "Where am I" becomes visible
        // only when rotation is allowed.
        if ("solrarix".equals(getArguments().getString("PageItem.pageId"))) {
            // Adds the hall plan entries without dropping the items already in the menu.
            CoreUtils.inflateMenuKeepingItems(menu, inflater, R.menu.solrarix);
            if (AppConfig.getInstance().allowRotation) {
                menu.findItem(R.id.action_where_am_i).setVisible(true);
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        loadSponsorBanner(v, getArguments().getString("PageItem.pageId"));
        return v;
    }

    public void onDestroyView() {
        bannerManager.release();
        super.onDestroyView();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Both actions open a new page through the page manager; any other item returns false
        // without reaching the superclass.
        if (item.getItemId() == R.id.action_hall_list) {
            pageManager.hallsListPageItem()
                    .withListType(ActionCellBinder.ActionType.SOLRARIX)
                    .build()
                    .open();
            return true;
        }
        if (item.getItemId() == R.id.action_where_am_i) {
            pageManager.standBindingsListPageItem()
                    .sortBy(ExhibitorCellBinder.DisplayMode.SOLRARIX_WHEREAMI)
                    .build()
                    .open();
            return true;
        }
        return false;
    }

    public void onPause() {
        super.onPause();
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public void onStart() {
        super.onStart();
        // onCreateView has already run by now, so bannerManager is set.
        bannerManager.refresh();
    }

    public void onStop() {
        super.onStop();
        // While hidden the timer stops and the banner views are cleared; the next onStart
        // refreshes them.
        bannerManager.stopTimer();
        bannerManager.clearViews();
    }

    protected CharSequence getPageTitle() {
        // Holds the value read in onCreate from the same argument key the base class reads.
        return pageTitle;
    }
}

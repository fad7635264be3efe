/*
 * Builds the home dashboard with one row per menu entry of the DASHBOARD root groups. Each row is
 * tagged with its entry description so that clicks and bubble refreshes can find the page item
 * again. onCreate fetches the updater and the icon loader, checks for required updates and
 * registers page items. initAfterViews sets up the banner controller that onStart, onStop and
 * onDestroy use later. Rows are rebuilt on every resume and after each successful data update, and
 * pending action extras are handled once on resume and then removed.
 */
package app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import app.action.PageItem;
import app.di.context.IconProvider;
import events.RebubblePageItemsEvent;
import app.fragment2.ExternalLinkPageItem;
import app.result.ValueHolder;
import app.settings.SponsorBannerProvider;
import app.util.ViewUtilsKt;
import app.contacts.DevMenuListener;

import app2.App;
import app2.R;

import confirm.MenuEntry;
import confirm.RootElement;
import confirm.RootGroup;

import de.elmenex.messeapp.core.AnalyticsTracker;
import de.elmenex.messeapp.core.activities.BaseActivity;
import de.elmenex.messeapp.core.tools.ActionHandler;
import de.elmenex.messeapp.core.tools.CoreUtils;
import de.elmenex.messeapp.core.tools.LinkType;
import de.elmenex.module.android.bannerengine.BannerController;
import de.elmenex.module.android.bannerengine.BannerPlace;

import update.UpdateManager;

import org.androidannotations.annotations.EActivity;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

@EActivity(resName = "activity_dashboard")
public abstract class DashboardActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "Dashboard";

    /**
     * When true, spacer views go above the first row of each group and after every row, instead of
     * top margins on the rows. onCreate sets it to false.
     */
    protected boolean hasExtraSpacing;
    private BannerPlace sponsorBanner;

    /**
     * Assigned in onCreate and used by inflateDashboard to load the row icons.
     */
    protected IconProvider iconLoader;

    /**
     * Set by rebuildNavi and null until then; onRebubblePageItemsEvent does nothing while it is
     * null.
     */
    private ViewGroup navigationGroup;
    private UpdateManager dataUpdater;

    /**
     * Created in initBanner. onStart, onStop and onDestroy call it without a null check, so
     * initBanner has to run before them.
     */
    protected BannerController bannerManager;

    /**
     * Sent to the icon loader as a hex string from CoreUtils.formatColorHex, together with each
     * icon key.
     */
    @ColorInt
    protected int getIconTint() {
        return Color.BLACK;
    }

    /**
     * True makes the icon loader use getIcon, false makes it use findIcon.
     */
    protected boolean isIconCached() {
        return true;
    }

    /**
     * Banner views start hidden (GONE), and the splash place is added only when the provider finds
     * it. onBannerReady is called last, once the controller exists.
     */
    private void initBanner() {
        final SponsorBannerProvider sponsorBannerProvider = App.component.getLicense();
        sponsorBanner = sponsorBannerProvider.createBannerPlaceDefault("SponsorDashboardBanner", "SponsorDashboardBanner");

        final View bottomBanner = findViewById(R.id.bottom_banner);
        bannerManager = BannerController.createBinder()
                .setActivity(this)
                .setBannerHandler(sponsorBannerProvider)
                .build();
        if (bottomBanner != null)
            bannerManager.bindView(bottomBanner, sponsorBanner);
        bannerManager.setBannerVisibility(View.GONE);

        BannerPlace splashBanner = sponsorBannerProvider.findBannerPlace("SponsorSplashscreen");
        if (splashBanner != null) {
            bannerManager.addPlace(splashBanner);
        }

        onBannerReady();
    }

    protected void onBannerReady() {
    }

    /**
     * Updates the content of the PageItem bubble view
     *
     * @param v        View to add the bubble to
     * @param pageItem PageItem to show the bubble text from
     */
    private void updateBubble(View v, final PageItem pageItem) {
        final TextView bubble = v.findViewById(R.id.bubble);
        final String title = pageItem.getBubbleLabel();
        // A null label hides the bubble. Any other label shows it, with white text when the bubble
        // background colour counts as dark.
        if (title == null) {
            bubble.setVisibility(View.GONE);
        } else {
            bubble.setVisibility(View.VISIBLE);
            if (ViewUtilsKt.isDarkColor(getResources().getColor(R.color.bubble_background)))
                bubble.setTextColor(Color.WHITE);
            bubble.setText(title);
        }
    }

    /**
     * @param pageItemId identifier of {@link PageItem}
     */
    private void refreshBubble(View v, String pageItemId) {
        // Tags may have the form "sub|id", and split takes a regex, hence the escaped bar. Exactly
        // two parts use the second one as the id, so "3|news" gives "news". Any other count, such
        // as "a|b|c", uses the whole string.
        final String[] parts = pageItemId.split("\\|");
        final PageItem pageItem = pageManager.getPageItem(parts.length == 2 ? parts[1] : pageItemId);

        // An unknown id only logs a warning and leaves the bubble as it was.
        if (pageItem == null) {
            Log.w(TAG, "cannot update bubble view for page item " + pageItemId + ", not found");
            return;
        }

        updateBubble(v, pageItem);
    }

    protected void inflateDashboard(LayoutInflater inflater, ViewGroup group) {
        // Get the dashboard root groups
        final List<RootGroup> rootGroups = App.component.getPushService().getRootItems(RootElement.Type.DASHBOARD);
        // A null list logs an error and leaves the container empty.
        if (rootGroups == null) {
            Log.e(TAG, "no dashboard configs provided");
            return;
        }
        for (RootGroup root : rootGroups) {
            // firstItem resets for each root group, so the first row of every group gets the
            // larger spacing.
            boolean firstItem = true;
            for (final MenuEntry item : root.entries) {
                // Get navi item view
                final View contentView = inflater.inflate(
                        getItemLayoutId(),
                        group,
                        false);

                if (firstItem) {
                    int spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            10, getResources().getDisplayMetrics());
                    if (hasExtraSpacing) {
                        View topSpace = inflater.inflate(
                                R.layout.view_dashboard_spacing,
                                group,
                                false);
                        // These casts need group to be a LinearLayout, because inflating with
                        // group as root gives the view layout params of the group's type.
                        LinearLayout.LayoutParams topSpaceLayoutParam = (LinearLayout.LayoutParams) topSpace.getLayoutParams();
                        topSpaceLayoutParam.topMargin = spacing;
                        topSpace.setLayoutParams(topSpaceLayoutParam);
                        group.addView(topSpace);
                    } else {
                        // This 10dp margin is set again below to 12dp, so without extra spacing a
                        // first row ends up with 12dp.
                        LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) contentView.getLayoutParams();
                        layoutParam.topMargin = spacing;
                        contentView.setLayoutParams(layoutParam);
                    }
                }

                if (!hasExtraSpacing) {

                    // Without extra spacing, the first row of a group gets 12dp above it and each
                    // later row gets 3dp.
                    int spacing = (int) (firstItem ?
                            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics())
                            :
                            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics()));
                    LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) contentView.getLayoutParams();
                    layoutParam.topMargin = spacing;
                    contentView.setLayoutParams(layoutParam);
                }
                firstItem = false;

                // The tag holds the entry description, possibly in "sub|id" form. onClick and
                // onRebubblePageItemsEvent read it back from the view.
                contentView.setTag(item.description);
                contentView.setOnClickListener(this);

                // Set title
                TextView tv = contentView.findViewById(R.id.title);
                tv.setText(item.name);

                // Set description
                tv = contentView.findViewById(R.id.description);
                tv.setVisibility(View.GONE);

                // Set icon
                final String colorString = CoreUtils.formatColorHex(getIconTint());
                final ImageView iconImage = contentView.findViewById(R.id.icon);
                Drawable icon;
                if (isIconCached()) {
                    // item.note is the icon key, and a null icon hides the image view.
                    icon = iconLoader.getIcon(item.note, colorString);
                } else {
                    icon = iconLoader.findIcon(item.note, colorString);
                }
                if (icon == null) {
                    iconImage.setVisibility(View.GONE);
                } else {
                    iconImage.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    iconImage.setImageDrawable(icon);
                }

                // Set bubble
                refreshBubble(contentView, item.description);

                group.addView(contentView);

                if (hasExtraSpacing) {
                    // Passing true attaches the spacer to group directly, right after the row just
                    // added.
                    inflater.inflate(R.layout.view_dashboard_spacing, group, true);
                }
            }
        }
    }

    protected int getItemLayoutId() {
        return R.layout.item_dashboard_navi;
    }

    /**
     * External link items are shown as they are. A missing item is replaced by the
     * page-not-available item, so an unknown description still opens a page.
     */
    public void openPage(String description, int subItem) {
        PageItem pageItem = pageManager.getPageItem(description);

        if (pageItem instanceof ExternalLinkPageItem) {
            pageItem.showCurrentPage();
            return;
        }

        if (pageItem == null)
            pageItem = pageManager.pageNotAvailablePageItem().build();

        pageItem.showCurrentPage();
    }

    protected void rebuildNavi() {
        // The container is looked up on every call. Removing all views first stops repeated calls,
        // one per resume, from doubling the rows.
        navigationGroup = findViewById(R.id.navigation_container);

        // Set up layout containing navi items
        if (navigationGroup != null) {
            navigationGroup.removeAllViews();
            inflateDashboard(getLayoutInflater(), navigationGroup);
        }

    }

    @Override
    protected void initAfterViews() {
        super.initAfterViews();
        initBanner();
        View devView = findViewById(R.id.dev_menu);
        if (devView != null) {
            DevMenuListener devMenuListener = new DevMenuListener(true);
            devView.setOnClickListener(devMenuListener);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only request code 1 with RESULT_OK is handled here, and a full update starts only when
        // the extras carry runUpdate as true. Everything else goes to the superclass.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                if (bundle.getBoolean("runUpdate")) {
                    dataUpdater.startFullService();
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        final Object tag = v.getTag();

        if (tag instanceof String) {
            String param = (String) tag;

            // The update-action string starts a full update instead of opening a page.
            if (tag.equals(CoreUtils.getString(R.string.update_action))) {
                dataUpdater.startFullService();
            } else {
                // "2|hall" opens page "hall" with sub item 2, while a non-numeric first part makes
                // parseInt throw NumberFormatException. Any other part count passes the whole tag.
                String[] parts = param.split("\\|");
                if (parts.length == 2) {
                    this.openPage(parts[1], Integer.parseInt(parts[0]));
                } else {
                    this.openPage(param, 0);
                }
            }
        }
    }

    @Override
    public boolean isDetailMode() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        CoreUtils.setTranslucentStatusBar(this, true);

        super.onCreate(savedInstanceState);

        dataUpdater = App.component.getNavigator();
        iconLoader = App.component.getSettings();

        // A required update shows the default dialog, but startup goes on.
        if (dataUpdater.isUpdateRequired()) {
            dataUpdater.showDefaultUpdateDialog();
        }
        // Page items are registered only when the data is up to date, and any exception there is
        // logged so that the activity still starts.
        try {

            if (dataUpdater.isUpToDate()) {
                pageManager.registerPageItems();
            }
        } catch (Exception e) {
            Log.e(TAG, "registerPageItems failed", e);
        }

        // A subeventId extra is handled at once as an event date link.
        String targetEvent = getIntent().getStringExtra("subeventId");
        if (targetEvent != null) {

            ActionHandler.instance.reactOnAction(null, LinkType.EVENTDATE_LINK, targetEvent);
        }

        hasExtraSpacing = false;
    }

    @Override
    protected void onDestroy() {
        bannerManager.release();
        super.onDestroy();
    }

    @Subscribe
    @Override
    public void onRebubblePageItemsEvent(RebubblePageItemsEvent event) {
        if (navigationGroup == null) {
            return;
        }

        // Children whose tag is not a String are logged and skipped. All others get their bubble
        // refreshed from the tag.
        for (int i = 0; i < navigationGroup.getChildCount(); ++i) {
            View v = navigationGroup.getChildAt(i);
            Object tag = v.getTag();
            if (!(tag instanceof String)) {
                Log.w(TAG, "no string tag at navi item");
                continue;
            }

            refreshBubble(v, (String) tag);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        rebuildNavi();
        AnalyticsTracker.getInstance().trackScreenPath(AnalyticsTracker.ScreenPath.HOME_PAGE, "Dashboard");
        // Extra.ActionParam may hold a String or a String array, and the String wins when both
        // forms are read. Both extras are removed after handling so the next resume does not run
        // the action again. With no action type, the extras stay.
        String actionType = getIntent().getStringExtra("Extra.ActionType");
        String actionParamString = getIntent().getStringExtra("Extra.ActionParam");
        String[] actionParamArray = getIntent().getStringArrayExtra("Extra.ActionParam");
        if (actionType != null) {
            if (actionParamString != null) {
                ActionHandler.instance.reactOnActionByKind(null, actionType, actionParamString);
            } else if (actionParamArray != null) {
                ActionHandler.instance.reactOnActionByKind(null, actionType, actionParamArray);
            }
            getIntent().removeExtra("Extra.ActionType");
            getIntent().removeExtra("Extra.ActionParam");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        showVersion();
        if (this.navigationDrawer != null)
            this.navigationDrawer.setSelectionAtPosition(1, false);
        bannerManager.refresh();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the banner timer and clears the bound views; onStart refreshes the controller
        // again.
        bannerManager.stopTimer();
        bannerManager.clearViews();
    }

    /**
     * Delivered on the main thread, since the handler rebuilds views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateFinishedEvent(ValueHolder response) {
        if (response.getValue().isSuccessful()) {

            AnalyticsTracker.getInstance().trackContentSelection(AnalyticsTracker.AnalyticsEvent.DATA_UPDATE_FULL,
                    "homeNavi_updateButton", "");

            pageManager.registerPageItems();
            rebuildNavi();
            selectCurrentDrawerItem();
            showVersion();

            // The sponsor place is created again. It is bound and shown only when bottom_banner
            // exists and is not bound yet, so a repeated success does not bind it twice.
            sponsorBanner = App.component.getLicense().createBannerPlaceDefault("SponsorDashboardBanner", "SponsorDashboardBanner");
            if (sponsorBanner == null) {
                return;
            }
            final View bottomBanner = findViewById(R.id.bottom_banner);
            if (bottomBanner == null || bannerManager.isBound(bottomBanner)) {
                return;
            }
            bannerManager.bindView(bottomBanner, sponsorBanner);
            bannerManager.showView(bottomBanner);
        } else {
            // A failed update only checks again whether an update is required and, if so, shows
            // the dialog.
            if (dataUpdater.isUpdateRequired()) {
                dataUpdater.showDefaultUpdateDialog();
            }
        }
    }

}

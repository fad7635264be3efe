/*
 * Holds the state of one hall plan screen: the hall, marked stand, where-am-I stand, category
 * filter and selected day. onCreate restores this state from saved state or page arguments, under
 * the same keys that onSaveInstanceState writes. onCreateView builds the WebView and bottom sheet,
 * opens the marked stand if there is one, and loads the plan URL built by MarkQueryBuilder. Later
 * changes go through updateMarkings, which runs a javascript: URL in the loaded page instead of
 * reloading it. Bridge callbacks arrive on the WebView's bridge thread and post UI work to
 * CoreUtils' handler. EventBus events are received only between onStart and onStop.
 */
package app.solrarix;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import app.action.PageItem;
import app.content.BasePageFragment;
import contacts.LoadingWebViewClient;
import app.customentity.CustomEntity;
import app.data2.Hall;
import app.data2.Stand;
import app.data2.StandBinding;
import app.event.data.EventDate;
import app.event.data.EventDateRepository;
import app.exhibitor.cells.ActionCellBinder;
import app.exhibitor.cells.ExhibitorCellBinder;
import app.exhibitor.list.ExhibitorsListPageItemBuilder;
import app.match.event.FavoriteChangedEvent;
import app.match.event.VisitedChangedEvent;
import app.realm.FavoriteSession;

import app2.R;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import de.elmenex.messeapp.core.AnalyticsTracker;
import de.elmenex.messeapp.core.AppConfig;
import de.elmenex.messeapp.core.list.ListUtils;
import de.elmenex.messeapp.core.tools.ActionHandler;
import de.elmenex.messeapp.core.tools.CoreUtils;
import de.elmenex.messeapp.core.tools.LinkType;
import de.elmenex.messeapp.core.view.SolrarixBottomSheet;

import io.realm.Realm;
import io.realm.RealmResults;

import app.exhibitor.ExhibitorPersistenceHelper;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.jetbrains.annotations.NotNull;

/**
 * Hall plan page: an HTML plan in a WebView with a bottom sheet for stand details. The page's
 * JavaScript calls back through SolrarixJsBridge, and markings are pushed back with
 * updateMarkings().
 */
public class SolrarixFragment extends BasePageFragment
{
    WebView webView;
    SolrarixBottomSheet bottomSheet;
    View loadingView;

    MarkQueryBuilder urlBuilder = new MarkQueryBuilder();

    private Realm realm;
    private Realm dayRealm;

    private ExhibitorPersistenceHelper markingsQuery;
    private EventDateRepository scheduleQuery;

    private String baseUrl;

    private int containerId;

    String hallName;
    /**
     * Hall the last shown stand belongs to; a target change to a different hall hides the stand
     * sheet. While this is null, every target change hides the sheet.
     */
    String previousHallName = null;
    /**
     * Id of the stand whose sheet was last requested by the page. A repeated click on the same
     * stand is ignored until hideStandInfo or the sheet's dismissal clears this value.
     */
    String selectedStandName;

    /**
     * Holds a stand id despite its name: showStand stores the id here, and updateMarkings sends it
     * as the second half of the selected marking.
     */
    String markedStandName = null;
    String whereAmIStandId = null;
    Set<String> categoryIds;
    /**
     * Null means no day filter. onCreate sets it from the saved id, and setSelectedDay sets it by
     * date.
     */
    FavoriteSession selectedDay = null;


    @Override public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        PageItem pageItem = getPage();
        // The options menu is enabled when there is no page item or the page item is not active.
        setHasOptionsMenu(!(pageItem != null && pageItem.isActive()));

        realm = activity.getTopicRealm();
        dayRealm = activity.getDefaultRealm();

        createQueries();

        // After recreation, saved state replaces the original arguments; both use the same keys.
        Bundle args = savedInstanceState != null ? savedInstanceState : getArguments();
        hallName = args.getString("hallName");

        markedStandName = args.getString("markedStandName");
        // The hall is recorded as the stand's hall only when a stand is marked, so a later target
        // change keeps the sheet open while the hall stays the same.
        previousHallName = markedStandName == null ? null : hallName;
        whereAmIStandId = args.getString("whereAmIStandId");

        String selectedDayId = args.getString("selectedTopicDayId");
        if (selectedDayId != null)
        {
            selectedDay = dayRealm.where(FavoriteSession.class).equalTo("realmId", selectedDayId).findFirst();
        }

        // The bridge parameter carries the same name that setupWebView registers the JavaScript
        // interface under.
        baseUrl = "http://localhost/solrarix.html" + "?compMode=false&bridge=android";

        setCategoryIds(args.getStringArray("categoryIds"));

        // Generated once per fragment instance and handed to the bottom sheet as the container for
        // its child fragment.
        containerId = View.generateViewId();
    }


    private void createQueries()
    {
        // Both helpers read the topic realm together with the default realm; onDestroy closes
        // them.
        markingsQuery = ExhibitorPersistenceHelper.builder().setRealm(realm).withUserContentRealm(dayRealm).build();
        scheduleQuery = EventDateRepository.builder().setRealm(realm).setMetaRealm(dayRealm).build();
    }


    @Override public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater)
    {
        CoreUtils.inflateMenuKeepingItems(menu, inflater, R.menu.MENU_footer);

        if (AppConfig.getInstance().allowRotation)
        {
            menu.findItem(R.id.PIC_rotate_9).setVisible(true);
        }

        menu.findItem(R.id.AP_btn_forward).setVisible(true);
    }


    @Override public void onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);

        MenuItem hallMenuItem = menu.findItem(R.id.AP_btn_forward);
        Hall currentHall = realm.where(Hall.class).equalTo("hallId", hallName).findFirst();
        // A hall missing from the realm gives an empty title inside the formatted "go to" text.
        String hallTitle = currentHall == null ? "" : currentHall.getTitle();
        hallMenuItem.setTitle(String.format(CoreUtils.getString(R.string.masterList_go_to___), hallTitle));
    }


    @Override public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.PIC_toc_list_solrarix_all)
        {
            // The halls list receives the selected day's primary key as its query, or null when no
            // day is selected.
            FavoriteSession day = selectedDay;
            pageManager.hallsListPageItem()
                        .withListType(ActionCellBinder.ActionType.SOLRARIX)
                        .withQuery(day == null ? null : day.getPrimaryKey())
                        .build().showCurrentPage();
            return true;
        }
        if (item.getItemId() == R.id.PIC_rotate_9)
        {
            pageManager.standBindingsListPageItem()
                        .sortBy(ExhibitorCellBinder.DisplayMode.SOLRARIX_WHEREAMI)
                        .build().showCurrentPage();
            return true;
        }
        if (item.getItemId() == R.id.AP_btn_forward)
        {
            // Opens the exhibitor list filtered to the current hall; the title is set only when
            // the hall is found.
            Hall hall = realm.where(Hall.class).equalTo("hallId", hallName).findFirst();

            ExhibitorsListPageItemBuilder listFactory = pageManager.exhibitorsListPageItem()
                                                            .withHallIds(hallName);
            if (hall != null)
            {
                listFactory.withTitle(hall.getTitle());
            }

            listFactory.build()
                       .showCurrentPage();

            return true;
        }

        return false;
    }


    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void setupWebView(View root)
    {
        webView = root.findViewById(R.id.TAB_label_res);

        // The loading view is shown while a page loads and hidden when loading finishes.
        final LoadingWebViewClient loadingWebViewClient = new LoadingWebViewClient();
        loadingWebViewClient.setListener(new LoadingWebViewClient.LoadingListener()
        {
            @Override public void onPageStarted(WebView view, String url)
            {
                loadingView.setVisibility(View.VISIBLE);
            }


            @Override public void onPageFinished(WebView view, String url)
            {
                loadingView.setVisibility(View.GONE);
            }
        });

        webView.setWebViewClient(loadingWebViewClient);
        // Scale 1 together with overview mode and wide viewport starts fully zoomed out.
        // loadSolrarix later resets the scale to 0, the WebView default.
        webView.setInitialScale(1);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setFixedFontFamily("sans");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setClickable(true);
        webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        // JavascriptInterface methods run on a WebView background thread, which is why each bridge
        // callback posts its view work to a handler.
        webView.addJavascriptInterface(new SolrarixJsBridge(), "android");
    }


    private void hideStandInfo()
    {
        Log.i("HallFragment", "Hide StandInfo");
        // Clearing the selection lets a later click on the same stand open the sheet again.
        selectedStandName = null;
        bottomSheet.hide();
    }


    private void clearSelectedStand()
    {
        selectedStandName = null;
    }


    private void loadSolrarix(String hall, String marked, Set<String> categories, String whereAmI)
    {
        // A full page load: the URL carries the hall, the marked stand, the where-am-I stand, the
        // categories and the selected day.
        final String loadUrl = urlBuilder.buildMarkQuery(baseUrl, hall, marked, whereAmI, categories, selectedDay);
        Log.d("HallFragment", loadUrl);
        webView.setInitialScale(0);
        webView.loadUrl(loadUrl);
    }


    private void reloadSolrarix()
    {
        loadSolrarix(hallName, markedStandName, categoryIds, whereAmIStandId);
    }


    private void setCategoryIds(String[] ids)
    {
        // A null or empty array gives an empty set, so categoryIds is never null when saved or
        // passed to groupStands.
        if (ids == null || ids.length <= 0)
        {
            categoryIds = new HashSet<>();
        }
        else
        {
            categoryIds = new HashSet<>(Arrays.asList(ids));
        }
    }


    private void showStand(String standId, String standName, @Deprecated boolean noCall)
    {
        // Stores the stand id as the marked stand and records the current hall, then pushes the
        // markings so the plan highlights the stand before the sheet content is set.
        markedStandName = standId;
        previousHallName = hallName;
        updateMarkings();

        String title = String.format(CoreUtils.getString(R.string.book_your_artist_Location___), standName);

        PageItem page = pageManager.standInfoPageItem()
                                          .withStandIds(standId)
                                          .withTitle(title)
                                          .withBadgeText(buildMarkerSummary(standId))
                                          .build();


        bottomSheet.setPageItem(page);
    }


    @Override protected CharSequence getPageTitle()
    {
        return resolveTitle();
    }


    private String resolveTitle()
    {
        // A hall name equal to the event-content string is shown as that string. Otherwise the
        // Hall title is used, or the current action bar title when no hall matches.
        if (!CoreUtils.getString(R.string.MENU_event_content).equals(hallName))
        {
            Hall hall = realm.where(Hall.class).equalTo("hallId", hallName).findFirst();
            if (hall == null)
            {
                return activity.getSupportActionBar().getTitle().toString();
            }
            return hall.getTitle();
        }
        return CoreUtils.getString(R.string.MENU_event_content);
    }


    private String buildMarkerSummary(String standId)
    {
        // Counts exhibitor bindings on the stand, sessions whose location links to it, and custom
        // entries whose detail sections link to it. Each empty count is passed as null instead of
        // a zero plural. For example, 2 bindings, 0 sessions and 1 custom entry pass the exhibitor
        // plural for 2, null, and the custom-entry plural for 1, joined with ", ".
        RealmResults<StandBinding> bounds = realm.where(StandBinding.class)
                                                 .equalTo(ListUtils.joinPath("stand", "realmId"), standId).findAll();
        RealmResults<EventDate> sessions = realm.where(EventDate.class)
                                                .equalTo(ListUtils.joinPath("location", "actionTypeName"), LinkType.STAND_LINK.name())
                                                .equalTo(ListUtils.joinPath("location", "actionParams"), standId)
                                                .findAll();

        RealmResults<CustomEntity> custom = realm.where(CustomEntity.class)
                                                 .equalTo(ListUtils.joinPath("detailPage", "sections", "sectionParts", "actionTypeName"), LinkType.STAND_LINK.name())
                                                 .equalTo(ListUtils.joinPath("detailPage", "sections", "sectionParts", "actionParam"), standId)
                                                 .findAll();

        return CoreUtils.joinStrings(", ", bounds.isEmpty() ? null : CoreUtils.getPluralString(R.plurals.PLURAL_exhibitors, bounds.size()), sessions.isEmpty() ? null : CoreUtils.getPluralString(R.plurals.PLURAL_mls_content, sessions.size()), custom.isEmpty() ? null : CoreUtils.getPluralString(R.plurals.PLURAL_custom_entries, custom.size()));
    }


    public void setSelectedDay(Date date)
    {
        // The day becomes null when no session has that date, and the plan markings are refreshed
        // either way.
        selectedDay = dayRealm.where(FavoriteSession.class).equalTo("date", date).findFirst();
        updateMarkings();
    }


    @Override public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.FRAGMENT_player, container, false);

        loadingView = view.findViewById(R.id.AP_progress_bar);

        setupWebView(view);

        bottomSheet = view.findViewById(R.id.LIB_label);
        // Dismissing the sheet only clears the selection, so the same stand can be opened again.
        bottomSheet.setUp(getViewLifecycleOwner(), getChildFragmentManager(), containerId, () -> clearSelectedStand());

        // A stand marked through the arguments opens in the sheet at once, titled by the Stand's
        // title or by its id when no stand matches.
        if (!CoreUtils.isBlank(markedStandName))
        {
            Stand stand = realm.where(Stand.class).equalTo("realmId", markedStandName).findFirst();
            String standName = stand == null ? markedStandName : stand.getTitle();
            showStand(markedStandName, standName, true);
        }

        // Loads the plan with the current hall, marked stand, categories and where-am-I stand in
        // its URL.
        reloadSolrarix();

        return view;
    }


    // Callbacks invoked by the solrarix page's JavaScript
    private class SolrarixJsBridge
    {
        @JavascriptInterface public void canvasClicked()
        {
            Log.d("HallFragment", "canvasClicked()");
            CoreUtils.getHandler().post(() -> hideStandInfo());
        }


        /**
         * This single-argument variant does nothing; only the two-argument form opens stands.
         */
        @JavascriptInterface @Deprecated public void standClicked(final String id)
        {
            // ignored
        }


        @JavascriptInterface public void standClicked(final String standId, final String standName)
        {
            // A click on the stand already selected is dropped. The selection is updated on the
            // bridge thread before the sheet is posted, so a second click arriving quickly is also
            // ignored.
            if (standId.equals(selectedStandName))
            {
                Log.d("HallFragment", "standClicked(" + standId + ", " + standName + ") - ignored");
                return;
            }

            AnalyticsTracker.getInstance().trackContentSelection(AnalyticsTracker.AnalyticsEvent.STAND_CLICKED, hallName, standId);

            selectedStandName = standId;
            Log.d("HallFragment", "standClicked(" + standId + ")");
            CoreUtils.getHandler().post(() -> showStandFromJs(standId, standName));
        }


        @JavascriptInterface public void linkClicked(final String type, final String target)
        {
            // The type string is parsed on the bridge thread, and opening the link is posted to
            // the handler.
            final LinkType tmp = ActionHandler.instance.parseActionType(type);

            CoreUtils.getHandler().post(() -> openLink(tmp, target));
        }


        @JavascriptInterface public void exhibitorClicked(final String exhibitorId)
        {
            CoreUtils.getHandler().post(() -> openOrganizationLink(exhibitorId));
        }


        private static void openOrganizationLink(String exhibitorId)
        {
            ActionHandler.instance.reactOnAction("solrarix", LinkType.ORGANIZATION_LINK, exhibitorId);
        }


        /**
         * hallName changes immediately on the bridge thread, while the title update and the sheet
         * check are posted to the handler.
         */
        @JavascriptInterface public void targetChanged(String oldTarget, String newTarget, String ignored)
        {
            ignored.split(",");
            Log.i("HallFragment", "target changed from " + oldTarget + " to " + newTarget);
            hallName = newTarget;
            CoreUtils.getHandler().post(() -> updateTitleAfterTargetChange());
        }


        @JavascriptInterface public void targetNotExist(String hallName)
        {
            Log.w("HallFragment", "target not exist: " + hallName);
            // Reuses the missing-plan dialog that SolrarixActivity shows for a missing SVG file.
            CoreUtils.getHandler().post(() -> (new AlertDialog.Builder(activity)).setTitle(R.string.solrarix_missing_title).setMessage(R.string.solrarix_missing_message).setNeutralButton(android.R.string.ok, null).setIconAttribute(android.R.attr.dialogIcon).show());
        }


        @JavascriptInterface public void targetChanged(String oldTarget, String newTarget)
        {
            Log.i("HallFragment", "target changed from " + oldTarget + " to " + newTarget);
            hallName = newTarget;
            CoreUtils.getHandler().post(() -> updateTitleAfterLegacyChange());
        }


        private void openLink(final LinkType type, final String target)
        {
            // With a selected day, the link action also receives an empty string and the day's
            // primary key.
            FavoriteSession day = selectedDay;
            if (day == null)
            {
                ActionHandler.instance.reactOnAction("solrarix", type, target);
            }
            else
            {
                ActionHandler.instance.reactOnAction("solrarix", type, target, "", day.getPrimaryKey());
            }
        }


        private void showStandFromJs(String standId, String standName)
        {
            SolrarixFragment.this.showStand(standId, standName, true);
        }


        private void updateTitleAfterTargetChange()
        {
            activity.getSupportActionBar().setTitle(resolveTitle());

            // The sheet is hidden when the new hall differs from the hall of the last shown stand.
            // When no stand was shown, previousHallName is null and the sheet is always hidden.
            if (!hallName.equals(previousHallName))
            {
                hideStandInfo();
            }
        }


        private void updateTitleAfterLegacyChange()
        {
            activity.getSupportActionBar().setTitle(resolveTitle());

            if (!hallName.equals(previousHallName))
            {
                hideStandInfo();
            }
        }
    }


    @Override public void onDestroy()
    {
        super.onDestroy();

        // The helpers are created in onCreate and closed here.
        if (markingsQuery != null)
        {
            markingsQuery.close();
        }

        if (scheduleQuery != null)
        {
            scheduleQuery.close();
        }
    }


    @Override public boolean allowsBack()
    {
        // An expanded stand sheet is collapsed first instead of leaving the page
        if (bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED)
        {
            bottomSheet.collapse();
            return false;
        }

        return true;
    }


    private void updateMarkings()
    {
        // Each marking type is built as a string by MarkQueryBuilder from the helpers, the
        // selected day and the category filter.
        final String jObjectFav = urlBuilder.favoriteStands(markingsQuery);
        final String jObjectPlanned = urlBuilder.scheduledStandsFor(markingsQuery, selectedDay);
        final String jObjectVisited = urlBuilder.visitedStands(markingsQuery);
        final String jObjectEntries = urlBuilder.entriesOverviewStand(selectedDay);
        final String jObjectExits = urlBuilder.exitsOverviewStand(selectedDay);
        final String jObjectGroup = urlBuilder.groupStands(markingsQuery, categoryIds);

        // The selected and whereami markings are "hall,stand" pairs: hall "A1" and stand "S5" give
        // 'A1,S5'. With no marked stand the concatenation gives 'A1,null'.
        final String jsString = "javascript:"
                                + "var par1=new Object(); par1.markType='selected'; par1.stands='" + hallName + "," + markedStandName + "'; "
                                + "var par2=new Object(); par2.markType='favorite';  par2.stands='" + jObjectFav + "'; "
                                + "var par3=new Object(); par3.markType='scheduled'; par3.stands='" + jObjectPlanned + "'; "
                                + "var par4=new Object(); par4.markType='visited';   par4.stands='" + jObjectVisited + "'; "
                                + "var par5=new Object(); par5.markType='entries';   par5.stands='" + jObjectEntries + "'; "
                                + "var par6=new Object(); par6.markType='exits';     par6.stands='" + jObjectExits + "'; "
                                + "var par7=new Object(); par7.markType='whereami';  par7.stands='" + hallName + "," + whereAmIStandId + "'; "
                                + "var par8=new Object(); par8.markType='group';     par8.stands='" + jObjectGroup + "'; "
                                + "window.androidSetMarkings([par1,par2,par3,par4,par5,par6,par7,par8]);";

        Log.i("HallFragment", "Update solrarix view: " + jsString);
        // A javascript: URL runs the script in the page that is already loaded instead of
        // navigating away.
        webView.loadUrl(jsString);
    }


    @Override public void onSaveInstanceState(@NotNull Bundle outState)
    {
        super.onSaveInstanceState(outState);

        outState.putString("hallName", hallName);
        outState.putString("markedStandName", markedStandName);
        // categoryIds is never null here because setCategoryIds always assigns a set.
        outState.putStringArray("categoryIds", categoryIds.toArray(new String[]{}));
        // The where-am-I id and the day are written only when set, so onCreate reads null for them
        // after restore.
        if (whereAmIStandId != null)
        {
            outState.putString("whereAmIStandId", whereAmIStandId);
        }
        if (selectedDay != null)
        {
            outState.putSerializable("selectedTopicDayId", selectedDay.getPrimaryKey());
        }
    }


    @Override public void onStart()
    {
        super.onStart();
        // Registration lasts only while the fragment is started, so favorite and visited changes
        // made while it is stopped produce no event here.
        EventBus.getDefault().register(this);
    }


    @Override public void onStop()
    {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }


    @Subscribe
    public void onVisitedStatusChangedEvent(VisitedChangedEvent updateEvent)
    {
        updateMarkings();
    }


    @Subscribe
    public void onFavoriteStatusChangedEvent(FavoriteChangedEvent updateEvent)
    {
        updateMarkings();
    }


    @Override public void onResume()
    {
        super.onResume();
        // Refreshing on resume picks up marking changes missed while the fragment was unregistered
        // from EventBus.
        updateMarkings();
    }
}

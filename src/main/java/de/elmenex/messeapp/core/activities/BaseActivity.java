/*
 * Base for the app's activities that connects each screen to objects from App.component and to one
 * PageItem, named by the intent's "PageItem.pageId" extra. onCreate fetches two Realms, the
 * HostBinding and the PageManager, and, outside detail mode, prepares a drawer builder.
 * initAfterViews, run through @AfterViews, then finds the toolbar and builds the drawer from that
 * builder, so it must come after onCreate, and onResume throws if it never ran. For an
 * ActivityPageItem, lifecycle calls are posted to the main looper and forwarded to the page.
 * EventBus handlers are registered in onResume and unregistered in onPause, so they only run while
 * the activity is resumed.
 */
package de.elmenex.messeapp.core.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import de.elmenex.messeapp.core.AppConfig;
import de.elmenex.messeapp.core.LocaleManager;
import de.elmenex.messeapp.core.tools.CoreUtils;

import app.action.PageItem;
import app.action.PageManager;
import app.fragment2.ActivityPageItem;
import app.contacts.DevMenuListener;
import app.content.BasePageFragment;
import app.content.FragmentNavigator;
import app.di2.HostBinding;
import app.match.event.ActivityResultHolder;
import events.InitFailedEvent;
import events.RebubblePageItemsEvent;
import app.request.RequestCode;
import app2.App;
import app2.R;

import io.realm.Realm;

import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.DrawerBuilder;

import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import drawer.DrawerItems;

import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import io.reactivex.Observable;
import topics.TopicSwitchedEvent;
import app.text.StringUtils;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EActivity
public abstract class BaseActivity extends AppCompatActivity
{
    /**
     * Set by initAfterViews and checked by onResume, which throws when a subclass skipped the
     * super call.
     */
    private boolean afterViewsCalled;
    protected Toolbar toolbar;
    protected Realm topicRealm;
    protected Realm defaultRealm;
    /**
     * Key used to look up this activity's PageItem in pageManager. It can be replaced by
     * onNewIntent, and onDestroy removes its item unless state was saved.
     */
    private String pageId;
    protected Drawer navigationDrawer;
    /**
     * Only created in onCreate outside detail mode, and only built into navigationDrawer by
     * setupToolbar; it stays null in detail mode.
     */
    private DrawerBuilder drawerController;
    protected HostBinding navigator;
    /**
     * Created on the first addTouchListener call, so it is null until then.
     */
    private List<TouchListener> touchListeners;
    /**
     * True from onSaveInstanceState until the next onResume. onDestroy reads it to keep the
     * PageItem registered when the instance is being saved.
     */
    private boolean stateSaved;
    protected PageManager pageManager;

    /**
     * A non-null getTitleText wins over getTitleResId; the defaults return null, so
     * R.string.defaultTitle is shown.
     */
    private void updateTitle()
    {
        if (this.toolbar == null) {
            return ;
        }
        if (this.getTitleText() != null) {
            this.toolbar.setTitle(this.getTitleText());
        } else {
            this.toolbar.setTitle(this.getTitleResId());
        }
    }

    /**
     * Resolves the header drawables by name at runtime; getIdentifier gives 0 for a missing one,
     * so Math.max yields the id that exists. When both exist, the larger id is used, and when
     * neither does, a plain drawerBackground color is used.
     */
    private AccountHeader buildDrawerConfig(Bundle savedState) {
        Resources resources = this.getResources();
        int headerId = resources.getIdentifier("drawer_header", "drawable", this.getPackageName());
        int statusBarHeaderId = resources.getIdentifier("drawer_header_statusbar", "drawable", this.getPackageName());
        Drawable headerDrawable;
        if ((headerId = Math.max(headerId, statusBarHeaderId)) > 0) {
            headerDrawable = resources.getDrawable(headerId);
        } else {
            headerDrawable = new ColorDrawable(this.getResources().getColor(R.color.drawerBackground));
        }

        // showPlanner chooses the header layout and enables the selection list, while showMessages
        // only controls the profile images.
        boolean showPlanner = AppConfig.getInstance().showPlanner;
        boolean showMessages = AppConfig.getInstance().showMessages;
        int layout;
        if (showPlanner) {
            layout = R.layout.drawerLayoutWithPlanner;
        } else {
            layout = R.layout.drawerLayout;
        }

        return new AccountHeaderBuilder()
            .withActivity(this)
            .withSelectionListEnabled(showPlanner)
            .withAccountHeader(layout)
            .withHeaderBackground(headerDrawable)
            .withSavedInstance(savedState)
            .withProfileImagesVisible(showMessages)
            .build();
    }

    /**
     * Accepts null and swallows IOException so both Realms are closed even if the first one fails.
     */
    private void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {}
        }
    }

    public HostBinding getNavigator()
    {
        return this.navigator;
    }

    /**
     * Unchecked cast to the caller's type T; a wrong T fails at the caller's assignment, not here.
     * Returns null when pageManager has no item for pageId.
     */
    @Nullable
    public <T extends PageItem> T getCurrentPage()
    {
        return (T) this.pageManager.getPageItem(this.pageId);
    }

    /**
     * Subclasses must call super, otherwise the toolbar and drawer are missing and onResume
     * throws.
     */
    @CallSuper
    @AfterViews
    protected void initAfterViews()
    {
        this.setupToolbar();
        App.component.getPreferences().setToolbar(this.toolbar);
        this.afterViewsCalled = true;
    }

    /**
     * instanceof is false for null, so callers may pass a missing page without a separate check.
     */
    private boolean isSpecialPage(PageItem item)
    {
        return item instanceof ActivityPageItem;
    }

    /**
     * Every registered listener sees each event before normal dispatch; their results are ignored,
     * so they cannot consume it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        List<TouchListener> touchListeners = this.touchListeners;
        if (touchListeners != null) {
            for (TouchListener touchListener : touchListeners) {
                touchListener.dispatchTouchEvent(motionEvent);
            }
        }

        return super.dispatchTouchEvent(motionEvent);
    }

    /**
     * Final so every finish in this class passes the canFinish veto and runs onBeforeFinish first;
     * subclasses override those hooks instead.
     */
    @Override
    public final void finish()
    {
        if (this.canFinish()) {
            this.onBeforeFinish();
            super.finish();
        }
    }

    protected boolean canFinish() {
        return true;
    }

    protected void onBeforeFinish() {}

    public Realm getTopicRealm()
    {
        return this.topicRealm;
    }

    /**
     * The realm of the topic's data, which the pages read and change.
     */
    public Realm getRealm()
    {
        return this.topicRealm;
    }

    /**
     * Runs the write transactions on the same realm that getRealm reads from, so the objects that
     * were read there can be changed.
     */
    public Realm getTransactionExecutor()
    {
        return this.topicRealm;
    }

    /**
     * Decides between a navigation drawer and an up arrow in setupToolbar and
     * selectCurrentDrawerItem.
     */
    public abstract boolean isDetailMode();

    public int getLayoutId()
    {
        return 0;
    }

    public Toolbar findToolbar()
    {
        return (Toolbar) this.findViewById(R.id.toolbar);
    }

    protected int getTitleResId()
    {
        return R.string.defaultTitle;
    }

    protected String getTitleText() {
        return null;
    }

    /**
     * Empty hook for subclasses.
     */
    public void onDetailChanged(BasePageFragment fragment) {}

    public Realm getDefaultRealm()
    {
        return this.defaultRealm;
    }

    /**
     * Resets the preferences context to this activity, then forwards only the listed request codes
     * to the EventBus as an ActivityResultHolder; all others only reach super.
     */
    @Override
    @Deprecated
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        App.component.getPreferences().setContext(this);
        RequestCode code = RequestCode.fromCode(requestCode);
        if (code == RequestCode.MATCH_PROFILE || code == RequestCode.MATCH_CONNECTION
                || code == RequestCode.ROUTING_GATE_PICKER_ACTIVIY
                || code == RequestCode.MATCH_PROFILE_PICTURE
                || code == RequestCode.MATCH_PROFILE_INTERESTS
                || code == RequestCode.UNDEFINED) {
            EventBus.getDefault().post(new ActivityResultHolder(code, resultCode, intent));
        }

    }

    /**
     * A null fragment from getLegacyConfig means no veto; otherwise its allowsBack decides whether
     * back is handled.
     */
    @Override
    @CallSuper
    public void onBackPressed()
    {
        BasePageFragment fragment = App.component.getLegacyConfig();
        if (fragment == null || fragment.allowsBack()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // The shared fields are set before super.onCreate, which restores fragments, so they are
        // already in place for anything run during that restore.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        this.setupHooks();
        this.topicRealm = App.component.getEvents();
        this.defaultRealm = App.component.getFavoriteIds();
        this.navigator = App.component.getActivityHost();
        this.pageManager = App.component.getUserStore();
        super.onCreate(bundle);

        // The builder is only configured here; the drawer is built later in setupToolbar, once a
        // toolbar is available.
        if (!this.isDetailMode()) {
            this.drawerController = new DrawerBuilder()
                .withActivity(this)
                .withAccountHeader(this.buildDrawerConfig(bundle))
                .withSliderBackgroundColorRes(R.color.drawerBackground)
                .withSavedInstance(bundle);
        }

        // Posting onHide to the main looper makes it run after onCreate has returned, not inside
        // it.
        this.pageId = this.getIntent().getStringExtra("PageItem.pageId");
        PageItem currentPage = this.getCurrentPage();
        if (this.isSpecialPage(currentPage)) {
            (new Handler(Looper.getMainLooper())).post(currentPage::onHide);
        }

        // Shows the target page as root only on a fresh start (bundle null). On recreation it
        // keeps the activity only if the page exists and its requirement is met. For example,
        // bundle non-null with isMatchRequirementMet false reaches the else branch and finishes,
        // as does a target id with no page.
        String targetPage = this.getIntent().getStringExtra("PageItem.targetPageId");
        if (!StringUtils.isEmpty(targetPage)) {
            PageItem page = this.pageManager.getPageItem(targetPage);
            if (page != null && (page.isMatchRequirementMet() || bundle == null)) {
                if (bundle == null) {
                    page.showAsRootIn(this.getClass());
                }
            } else {
                this.finish();
            }
        }
    }

    /**
     * A saved state means the activity may be recreated and look up the same pageId, so the item
     * is only removed when no save happened.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!this.stateSaved) {
            this.pageManager.removePageItem(this.pageId);
        }

        this.closeQuietly(this.topicRealm);
        this.closeQuietly(this.defaultRealm);
    }

    /**
     * Sticky, so an InitFailedEvent posted before this activity registered is delivered right
     * after register in onResume and finishes it.
     */
    @Subscribe(sticky = true)
    public void onInitFailedEvent(InitFailedEvent event) {
        this.finish();
    }

    /**
     * When the new intent names a different page, the old page's item is removed and pageId
     * switches. setIntent makes later getIntent calls see the new extras.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        String cachePageId = intent.getStringExtra("PageItem.pageId");
        if (this.pageId != null && !this.pageId.equals(cachePageId)) {
            this.pageManager.removePageItem(this.pageId);
            this.pageId = cachePageId;
        }

        super.onNewIntent(intent);
        this.setIntent(intent);
    }

    /**
     * Only the home/up item is handled, finishing with any shared-element transition; every other
     * item returns false without calling super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() != android.R.id.home) {
            return false;
        } else {
            this.supportFinishAfterTransition();
            return true;
        }
    }

    /**
     * Unregisters what onResume registered and clears the toolbar from preferences, so nothing
     * points at a paused activity's toolbar.
     */
    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
        App.component.getPreferences().setToolbar(null);
        PageItem page = this.getCurrentPage();
        if (this.isSpecialPage(page)) {
            (new Handler(Looper.getMainLooper())).post(page::onPause);
        }

    }

    /**
     * Refreshes each PrimaryDrawerItem's badge from the bubble label of the PageItem whose id is
     * stored in its tag. blockingGet runs the filter synchronously on this thread. Items without a
     * String tag or a known page are left unchanged.
     */
    @Subscribe
    public void onRebubblePageItemsEvent(RebubblePageItemsEvent event) {
        Drawer navigationDrawer = this.navigationDrawer;
        if (navigationDrawer == null) {
            return;
        }
        for (IDrawerItem item : (List<IDrawerItem>) (List) Observable.fromIterable(navigationDrawer.getDrawerItems())
                .filter(abstractItem -> isMenuItemOfType(abstractItem)).toList().blockingGet()) {
            PrimaryDrawerItem drawerItem = (PrimaryDrawerItem)item;
            Object pageIdentifier = drawerItem.getTag();
            if (pageIdentifier instanceof String) {
                String pageId = (String)pageIdentifier;
                PageItem pageItem = this.pageManager.getPageItem(pageId);
                if (pageItem != null) {
                    drawerItem.withBadge(pageItem.getBubbleLabel());
                    this.navigationDrawer.updateItem(drawerItem);
                }
            }
        }

    }

    /**
     * Declares Exception to match the RxJava filter predicate signature it is used with.
     */
    private static boolean isMenuItemOfType(IDrawerItem abstractItem) throws Exception {
        return abstractItem instanceof PrimaryDrawerItem;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        App.component.getTracker().onRequestPermissionsResult(permissions, grantResults);
    }

    /**
     * Resets stateSaved, throws if initAfterViews never ran, applies the visible frame top only
     * when positive, then registers on the EventBus. An ActivityPageItem whose requirement is no
     * longer met finishes the activity and skips the title, toolbar and drawer updates.
     */
    @Override
    protected void onResume() {
        super.onResume();
        this.stateSaved = false;
        if (!this.afterViewsCalled) {
            throw new IllegalStateException("afterViews() in " + BaseActivity.class.getCanonicalName() + " never called");
        } else {
            EventBus.getDefault().register(this);
            int visibleFrameTop = CoreUtils.getVisibleFrameTop();
            if (visibleFrameTop > 0) {
                CoreUtils.applyVisibleFrameTop(visibleFrameTop);
            }

            PageItem currentPage = this.getCurrentPage();
            if (this.isSpecialPage(currentPage) && !currentPage.isMatchRequirementMet()) {
                this.finish();
            } else {
                this.updateTitle();
                App.component.getPreferences().setToolbar(this.toolbar);
                this.selectCurrentDrawerItem();
                if (this.isSpecialPage(currentPage)) {
                    (new Handler(Looper.getMainLooper())).post(currentPage::onResume);
                }

            }
        }
    }

    /**
     * Marks the state as saved so onDestroy keeps this activity's PageItem.
     */
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState)
    {
        super.onSaveInstanceState(outState);
        this.stateSaved = true;
    }

    /**
     * Forwarded through a post so the page's onStart runs after this callback returns.
     */
    @Override
    protected void onStart() {
        super.onStart();
        PageItem page = this.getCurrentPage();
        if (this.isSpecialPage(page)) {
            (new Handler(Looper.getMainLooper())).post(page::onStart);
        }
    }

    /**
     * Forwarded through a post, like onStart.
     */
    @Override
    protected void onStop() {
        super.onStop();
        PageItem page = this.getCurrentPage();
        if (this.isSpecialPage(page)) {
            (new Handler(Looper.getMainLooper())).post(page::onStop);
        }
    }

    /**
     * Closes both Realms and fetches fresh ones from App.component. Overrides must call super, and
     * the event only arrives while the activity is resumed.
     */
    @Subscribe
    @CallSuper
    public void onTopicSwitchedEvent(TopicSwitchedEvent event) {
        this.closeQuietly(this.topicRealm);
        this.closeQuietly(this.defaultRealm);
        this.topicRealm = App.component.getEvents();
        this.defaultRealm = App.component.getFavoriteIds();
    }

    /**
     * Redraws the existing drawer items; does nothing in detail mode or before setupToolbar has
     * built the drawer.
     */
    public void refreshNavigation()
    {
        if (this.navigationDrawer != null) {
            this.navigationDrawer.getAdapter().notifyAdapterDataSetChanged();
        }
    }

    /**
     * An ArrayList allows duplicates, so a listener added twice is called twice per event.
     */
    public void addTouchListener(TouchListener listener) {
        if (this.touchListeners == null) {
            this.touchListeners = new ArrayList<>();
        }

        this.touchListeners.add(listener);
    }

    /**
     * Removes one occurrence, and does nothing before any listener was added.
     */
    public void removeTouchListener(TouchListener touchListener) {
        if (this.touchListeners != null) {
            this.touchListeners.remove(touchListener);
        }

    }

    private void setupHooks()
    {
    }

    /**
     * Without a toolbar it returns early, leaving navigationDrawer null. Otherwise detail mode
     * gets an up arrow plus errorIcon when non-zero. All other modes build the drawer from the
     * builder prepared in onCreate, use the DrawerItems as click listener and select position 0.
     */
    private void setupToolbar() {
        this.toolbar = this.findToolbar();
        if (this.toolbar == null) {
            return ;
        }
        this.setSupportActionBar(toolbar);
        ActionBar actionBar = this.getSupportActionBar();
        if (this.isDetailMode()) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            if (AppConfig.getInstance().errorIcon != 0) {
                this.toolbar.setNavigationIcon(AppConfig.getInstance().errorIcon);
            }
        } else {
            DrawerItems items = App.component.getDrawerItems();
            IDrawerItem[] abstractItems = items.get().toArray(new IDrawerItem[0]);
            this.navigationDrawer = this.drawerController
                .withToolbar(this.toolbar)
                .addDrawerItems(abstractItems)
                .withOnDrawerItemClickListener(items)
                .build();
            this.navigationDrawer.setSelectionAtPosition(0, false);
            if (AppConfig.getInstance().placeholderIcon != 0) {
                this.toolbar.setNavigationIcon(AppConfig.getInstance().placeholderIcon);
            }
        }

    }

    /**
     * Reloads the current drawer items each time, then selects the one whose identifier equals
     * getSelected. For example, a match at list index 2 selects position 3, while no match or a
     * null selection selects position 0.
     */
    public void selectCurrentDrawerItem()
    {
        if (this.navigationDrawer == null) {
            return ;
        } else {
            if (!this.isDetailMode() && this.navigationDrawer != null) {
                DrawerItems drawerStructure = App.component.getDrawerItems();
                Object selected = drawerStructure.getSelected();
                List<IDrawerItem> items = drawerStructure.get();
                this.navigationDrawer.setItems(items);
                int selectedIndex = 0;
                if (selected != null) {
                    for(int i = 0; i < items.size(); ++i) {
                        if (selected.equals(items.get(i).getIdentifier())) {
                            // selection index is the item's list position plus one
                            selectedIndex = i + 1;
                            break;
                        }
                    }
                }

                this.navigationDrawer.setSelectionAtPosition(selectedIndex, false);
            }

        }
    }

    public void showVersion()
    {
        this.showVersionView(null);
    }

    /**
     * The view id is resolved by name at runtime and is 0 when absent, so layouts without it are
     * skipped. A null view searches the whole activity. Visibility 0 is View.VISIBLE.
     */
    public void showVersionView(ViewGroup view) {
        int id = this.getResources().getIdentifier("textViewVersion", "id", this.getPackageName());
        if (id > 0) {
            TextView versionTextView = view == null ? (TextView) this.findViewById(id) : (TextView)(view).findViewById(id);
            if (versionTextView != null) {
                versionTextView.setText(CoreUtils.getFullVersionInfo());
                versionTextView.setVisibility(0);
                versionTextView.setOnClickListener(new DevMenuListener(true));
            }

        }
    }

    /**
     * Wraps the base context with the app locale before anything reads resources.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleManager.applyLocale(base));
    }

    /**
     * Empty hook receiving results from activityLauncher; subclasses override it.
     */
    protected void onActivityResultLaunched(ActivityResult result) {

    }

    /**
     * Pops one back stack entry when there is one; only with an empty stack and exit true does it
     * finish, still subject to canFinish.
     */
    public final void handleExit(boolean exit) {
        FragmentNavigator navigator = App.component.getSearchIndex();
        if (!navigator.isBackStackEmpty()) {
            navigator.popBackStack(false);
        } else if (exit) {
            this.finish();
        }

    }

    /**
     * Callback registered with addTouchListener to observe every touch event the activity
     * dispatches.
     */
    public interface TouchListener {
        void dispatchTouchEvent(MotionEvent motionEvent);
    }

    /**
     * Registered as a field initializer, so registration happens while the activity is
     * constructed, before it starts; results go to onActivityResultLaunched.
     */
    public final ActivityResultLauncher<Intent> activityLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onActivityResultLaunched);
}

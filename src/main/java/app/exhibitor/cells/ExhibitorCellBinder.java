/*
 * Binds list rows that hold either exhibitors or stand bindings, forwarding each call by runtime
 * type to one of two inner binders that share the outer fields. Rows show a name, hall or stand
 * text, a logo and a row of badges built from category links, the user's contact state and content
 * lists. Taps open detail, map or scheduling pages according to the display mode. The option menu
 * is built from the options list, which rebuildOptions derives from app config and the flags; its
 * enum entries carry a selected state that is refreshed from the user's contact record right
 * before each menu is built.
 */
package app.exhibitor.cells;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import app.action.PageManager;
import app.badge.Category;
import app.badge.CategoryRef;
import app.badge.CategoryType;
import app.badge.RealmBaseModel;
import app.contacts.TextFormatter;
import app.contacts.TopicDayEditor;
import app.data2.BindingType;
import app.data2.Stand;
import app.data2.StandBinding;
import app.match.event.FavoriteChangedEvent;
import app.match.event.VisitedChangedEvent;
import app.realm.ContactRecord;
import app.realm2.RealmUtils;
import app.util.ViewUtilsKt;
import app2.App;
import app2.R;
import kotlin.Unit;
import de.elmenex.messeapp.core.AppConfig;
import de.elmenex.messeapp.core.activities.BaseActivity;
import de.elmenex.messeapp.core.tools.CoreUtils;
import de.elmenex.messeapp.core.view.BadgesLayout;
import de.elmenex.module.android.listengine.recycler.ItemActionBuilder;
import de.elmenex.module.android.listengine.recycler.RecyclerListAdapter;
import app.exhibitor.Exhibitor;
import app.exhibitor.ExhibitorPersistenceHelper;
import io.reactivex.Observable;
import io.realm.Realm;
import io.realm.RealmList;
import app.model.Entity;
import app.favorites.FavoriteChange;
import app.list.EmptyState;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ExhibitorCellBinder implements ItemBinder<Entity> {

    /**
     * Supplies the per-exhibitor contact record that holds favorite, scheduled and visited state,
     * and also the default and user realms.
     */
    private ExhibitorPersistenceHelper repository;

    /**
     * Options offered in the option menu of an exhibitor cell.
     */
    private enum OptionKind {
        /**
         * Each constant's ordinal is used as the action id in getOptionsCount and matched again in
         * onOptionSelected, so reordering the constants changes which id maps to which action.
         */
        FAVORITE     (R.drawable.favoriteOff, R.drawable.favoriteOn, R.string.favoriteAdd, R.string.favoriteRemove),
        SCHEDULE     (R.drawable.schedule, R.drawable.schedule, R.string.schedule, R.string.schedule),
        VISITED      (R.drawable.visitedOff, R.drawable.visitedOn, R.string.visitedMark, R.string.visitedUnmark);

        private OptionKind(
                @DrawableRes int offIcon,
                @DrawableRes int onIcon,
                @StringRes int offText,
                @StringRes int onText
        ) {
            this.offIcon = offIcon;
            this.onIcon = onIcon;
            this.offText = offText;
            this.onText = onText;
            this.selected = false;
        }

        @DrawableRes private final int offIcon;
        @DrawableRes private final int onIcon;
        @StringRes private final int offText;
        @StringRes private final int onText;

        /**
         * This is mutable state on an enum constant, so every binder instance shares it.
         * syncOptionStates writes it from one exhibitor's record right before getOptionsCount
         * reads it.
         */
        private boolean selected;

        /**
         * Returns onIcon when the flag is true. getOptionsCount passes the selected state when the
         * menu is not multi and its negation otherwise, so an unselected favorite in a multi menu
         * yields favoriteOn.
         */
        @DrawableRes
        public int getIconRes(final boolean multimode) {
            return multimode ? onIcon : offIcon;
        }

        /**
         * Picks the text for the action a tap would perform: a selected favorite offers
         * favoriteRemove, an unselected one favoriteAdd.
         */
        @StringRes
        public int getTextRes(final boolean selected) {
            return selected ? onText : offText;
        }
    }

    @SuppressWarnings("unused")
    public enum DisplayMode {
        /**
         * Tapping exhibitor opens detail
         */
        DETAIL(),
        /**
         * Tapping exhibitor goes to map (to main stand)
         */
        SOLRARIX(),
        /**
         * Tapping a stand opens the map in where-am-I mode
         */
        SOLRARIX_WHEREAMI(),
        /**
         * Tapping exhibitor toggles it on the selected date, or opens the schedule
         * when no date is selected.
         */
        PLANNING(),
    }

    /**
     * Flags accumulate through addFlags and are never removed. NO_BADGE and NO_OPTION are read
     * while binding, NO_SCHEDULE_OPTION while rebuilding options, and FAVORITE_ALWAYS_AS_BADGE
     * while building badges when there is at most one option.
     */
    public enum CellFlag {
        NO_BADGE, NO_OPTION, NO_SCHEDULE_OPTION, FAVORITE_ALWAYS_AS_BADGE
    }

    /**
     * Rebuilt by rebuildOptions. Its size also decides whether bindBadges shows contact-state
     * icons and whether getOptionsCount treats the menu as multi.
     */
    private List<OptionKind> options;

    private PageManager navigator;

    private DisplayMode displayMode;

    /**
     * When true, stand rows show main or secondary stand text instead of the stand's display name.
     */
    private boolean compact;
    private Set<CellFlag> hiddenFlags = new HashSet<>();

    /**
     * Set together with the display mode. Only a Date value counts as a selected date; any other
     * value, null included, is treated as no date in both the badges and the PLANNING click.
     */
    private Object selectedDate;

    /**
     * These are inner, non-static binders, so they read the outer display mode, flags, options and
     * navigator at call time.
     */
    private ExhibitorCellBinderDefault exhibitorBinder = new ExhibitorCellBinderDefault();
    private StandCellBinder standBinder = new StandCellBinder();

    public ExhibitorCellBinder(PageManager navigator, ExhibitorPersistenceHelper repo) {
        this.navigator = navigator;
        this.repository = repo;

        // Rows open the detail page until setDisplayMode says otherwise.
        this.displayMode = DisplayMode.DETAIL;

        // Builds the options list so badges and menus work before any addFlags call.
        this.rebuildOptions();
    }

    /**
     * Returns the badges linked from the exhibitor's categories and their parent categories,
     * ordered by orderKey. The topic realm comes from the current activity, so the result is an
     * empty list when there is none. Both streams end in blockingGet, so the queries run
     * synchronously on the calling thread.
     */
    private List<RealmBaseModel> loadExhibitorCategories(final Exhibitor forItem) {
        final BaseActivity activity = App.component.getCurrentActivity();

        if (activity == null) {
            return Collections.emptyList();
        }

        final Realm topicRealm = activity.getTopicRealm();

        // Map all category refs to their category id and copy them to a list
        List<String> categoryNames = Observable.fromIterable(forItem.getCategoryRefs())
                .map(ExhibitorCellBinder::categoryName)
        .toList().blockingGet();

        // Add the ids of their parent categories within the topic database
        final String[] categoryIds = RealmUtils.expandCategoryIds(topicRealm, categoryNames, CategoryType.EXHIBITOR);

        // Query categories which have a link, copy their links to a list
        return Observable.fromIterable(topicRealm.where(Category.class)
            .equalTo("categoryTypeName", CategoryType.EXHIBITOR.name())
            .in("categoryId", categoryIds)
            .sort("orderKey")
        .findAll())
            .filter(ExhibitorCellBinder::hasLink)
            .map(ExhibitorCellBinder::linkOf)
        .toList().blockingGet();
    }

    /**
     * Find the main stand or first otherwise
     */
    private Stand findMainStand(final Exhibitor forItem) {
        final RealmList<StandBinding> bindings = forItem.getStandBindings();

        // An exhibitor without bindings has no stand, and a SOLRARIX click then opens nothing.
        if (bindings.isEmpty()) {
            return null;
        }

        // blockingFirst(null) yields null when no binding is MAIN. For bindings [secondary A, main
        // B] the result is B's stand; for [secondary A, secondary C] it falls back to A's stand.
        final StandBinding mainStandBinding = Observable.fromIterable(bindings)
                .filter(ExhibitorCellBinder::isMainStand)
            .blockingFirst(null);

        return mainStandBinding != null ? mainStandBinding.getStand() : bindings.get(0).getStand();
    }

    /**
     * These are method references for the Rx operators, and the throws clause matches the
     * functional interfaces RxJava expects.
     */
    private static String categoryName(final CategoryRef it) throws Exception {
        return it.getCategory().getCategoryId();
    }
    private static boolean hasLink(final Category it) throws Exception {
        return it.getBadge() != null;
    }
    private static RealmBaseModel linkOf(final Category it) throws Exception {
        return it.getBadge();
    }

    private static boolean isMainStand(final StandBinding it) throws Exception {
        return it.getBindingType() == BindingType.MAIN;
    }

    /**
     * The schedule page can be opened from a PLANNING click without a callback, so a null finisher
     * is skipped.
     */
    private static void notifyDone(RecyclerListAdapter.ActionCallback finisher) {
        if (finisher != null) {
            finisher.onComplete();
        }
    }

    /**
     * The order is fixed as favorite, schedule, visited, though any of them may be absent.
     * FAVORITE is added only when the map is not shown, SCHEDULE only when visibility is not NONE
     * and NO_SCHEDULE_OPTION is unset, and VISITED only when the intro screen flag is on.
     */
    private void rebuildOptions() {
        options = new ArrayList<>();

        // Favorite
        if (!AppConfig.getInstance().showMap) {
            options.add(OptionKind.FAVORITE);
        }

        // Schedule
        if (AppConfig.getInstance().visibility != AppConfig.Visibility.NONE && !hiddenFlags.contains(CellFlag.NO_SCHEDULE_OPTION)) {
            options.add(OptionKind.SCHEDULE);
        }

        // Visited
        if (AppConfig.getInstance().showIntroScreen) {
            options.add(OptionKind.VISITED);
        }
    }

    // Favorite/Schedule Implementation ===============================

    /**
     * Toggles the favorite state and posts a FavoriteChangedEvent
     */
    private void toggleFavorite(final Exhibitor exhibitor, final Realm realm) {
        // Called inside the transaction opened by onFavoriteClick, so the change is written within
        // it before the event is posted. The change is stamped with the current time and the
        // record's present favorite flag.
        final ContactRecord record = repository.getContactRecord(exhibitor);
        record.applyFavoriteChange(new FavoriteChange(new Date().getTime(), record.isFavorite()));
        EventBus.getDefault().post(new FavoriteChangedEvent());
    }

    private void toggleVisited(final Exhibitor exhibitor, final Realm realm) {
        final ContactRecord record = repository.getContactRecord(exhibitor);
        // Flips the visited flag inside the transaction opened by onVisitedClick, then posts
        // VisitedChangedEvent.
        record.setVisited(! record.isVisited());
        EventBus.getDefault().post(new VisitedChangedEvent());
    }

    private void addBadgeIfPresent(
            final BadgesLayout container,
            final int badgeColor,
            final AppConfig.Section section,
            final List<?> value,
            final @StringRes int textId
    ) {
        // Adds no badge for a null or empty list, and a single text badge otherwise, whatever the
        // list's size.
        if (value == null || value.isEmpty()) {
            return;
        }

        container.addTextBadge(textId, badgeColor);
    }

    /**
     * Rebuilds the badge row from scratch in a fixed order: contact-state icons, primary category
     * badges, the top-rated text, secondary category badges, then the events, products and
     * downloads text badges.
     */
    private void bindBadges(final View rootView, final Exhibitor exhibitor) {
        final BadgesLayout badgeLayout = rootView.findViewById(R.id.badgesLayout);

        // Clear and refill
        badgeLayout.removeAllViews();

        final int badgeColor = CoreUtils.getColorResource(R.color.badge);

        final List<RealmBaseModel> primaryBadges = new ArrayList<>();
        final List<RealmBaseModel> secondaryBadges = new ArrayList<>();

        // Only PRIMARY and SECONDARY badges are kept; any other type is dropped.
        for (RealmBaseModel cat : this.loadExhibitorCategories(exhibitor)) {
            switch (cat.getType()) {
                case PRIMARY:
                    primaryBadges.add(cat);
                    break;
                case SECONDARY:
                    secondaryBadges.add(cat);
                    break;
                default:
                    break;
            }
        }

        // Favorite
        if (options.size() > 1) {
            // Contact-state icons are drawn only when the options list has two or more entries.
            // Otherwise only the favorite icon can appear, and only with FAVORITE_ALWAYS_AS_BADGE.
            final int fgcolor = CoreUtils.getColorResource(R.color.accent);
            final ContactRecord record = repository.getContactRecord(exhibitor);
            if (record.isFavorite()) {
                badgeLayout.addIconBadge(
                        R.drawable.badgeFavorite,
                        fgcolor,
                        fgcolor
                );
            }

            // Schedule
            if (record.isScheduled()) {
                // when a date is selected and the item is not scheduled on it,
                // choose another icon
                int iconId = R.drawable.badgeSchedule;
                // When a Date is selected, a scheduled exhibitor that is not scheduled on that day
                // gets the other-day icon. With no Date, every scheduled exhibitor gets the plain
                // schedule icon.
                if (selectedDate instanceof Date && ! record.isScheduledOn((Date) selectedDate)) {
                    iconId = R.drawable.badgeScheduleOtherDay;
                }
                badgeLayout.addIconBadge(
                        iconId,
                        fgcolor,
                        fgcolor
                );
            }

            // Visited
            if (record.isVisited()) {
                badgeLayout.addIconBadge(R.drawable.badgeVisited, fgcolor, fgcolor);
            }
        } else if (hiddenFlags.contains(CellFlag.FAVORITE_ALWAYS_AS_BADGE)) {
            final int fgcolor = CoreUtils.getColorResource(R.color.accent);
            final ContactRecord record = repository.getContactRecord(exhibitor);
            if (record.isFavorite()) {
                badgeLayout.addIconBadge(
                        R.drawable.badgeFavorite,
                        fgcolor,
                        fgcolor
                );
            }
        }

        for (RealmBaseModel primaryCategory : primaryBadges) {
            // A primary badge with an attachment is rendered as an image from its URL; the others
            // are rendered as text.
            if (primaryCategory.getAttachment() == null) {
                badgeLayout.addTextBadge(primaryCategory.getSubtitle(), primaryCategory.getPriority(), primaryCategory.getLevel(), primaryCategory.getGroupId());
            } else {
                badgeLayout.addImageBadge(primaryCategory.getAttachment().getUrl(), primaryCategory.getLevel(), primaryCategory.getGroupId());
            }
        }

        // A priority of 3 or more adds the top-rated text badge; for example, 3 adds it and 2 does
        // not.
        if (exhibitor.getPriority() >= 3) {
            badgeLayout.addTextBadge(CoreUtils.getString(R.string.badgeTopRated), badgeColor, badgeColor, 0);
        }

        for (RealmBaseModel secondaryCategory : secondaryBadges) {
            badgeLayout.addTextBadge(secondaryCategory.getSubtitle(), secondaryCategory.getPriority(), secondaryCategory.getLevel(), secondaryCategory.getGroupId());
        }

        // Sections: configured sections are not handled and fail here
        if (AppConfig.getInstance().sections != null) {
            final AppConfig.Section[] sections = AppConfig.getInstance().sections;
            if (sections.length > 0) {
                final AppConfig.Section firstSection = sections[0];
                throw new NullPointerException();
            }
        }

        addBadgeIfPresent(badgeLayout, badgeColor, null, exhibitor.getEvents(), R.string.badgeEvents);
        addBadgeIfPresent(badgeLayout, badgeColor, null, exhibitor.getProducts(), R.string.badgeProducts);
        addBadgeIfPresent(badgeLayout, badgeColor, null, exhibitor.getDownloads(), R.string.badgeDownloads);

        // Hides the row when nothing was added, so an exhibitor with no badges takes no space.
        if (badgeLayout.getChildCount() == 0) {
            badgeLayout.setVisibility(View.GONE);
        } else {
            badgeLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the day-selection page for this record's content id only. The page closes itself when
     * done and then completes the list action if a finisher was given.
     */
    private void openSchedule(final RecyclerListAdapter.ActionCallback finisher, final ContactRecord record) {
        final BaseActivity activity = App.component.getCurrentActivity();

        // With no current activity, showPageIn receives null.
        final Class<? extends BaseActivity> holderClazz = activity != null ? activity.getClass() : null;

        navigator.topicDaySelectionPageItem()
                .withEntityIds(Collections.singleton(record.getContentId()))
                .withAutoClose(true)
                .withOnDone(() -> notifyDone(finisher))
                .build()
                .showPageIn(holderClazz);
    }

    private void onFavoriteClick(final Exhibitor exhibitor) {
        // Runs the toggle inside a user realm transaction so the record change is committed
        // together.
        repository.getUserRealm().executeTransaction(
                realm -> toggleFavorite(exhibitor, realm)
        );

        // Saved after executeTransaction returns, so the save sees the favorite change.
        App.component.getFavorites().scheduleSync();
    }

    private void onVisitedClick(final Exhibitor exhibitor) {
        repository.getUserRealm().executeTransaction(
                realm -> toggleVisited(exhibitor, realm)
        );
    }

    /**
     * Copies this exhibitor's contact state into the shared enum flags. It must run right before
     * selected is read, because another row may have overwritten those flags.
     */
    private void syncOptionStates(final Exhibitor forItem) {
        final ContactRecord record = repository.getContactRecord(forItem);
        for (OptionKind it : options) {
            switch (it) {
                case SCHEDULE:
                    it.selected = record.isScheduled();
                    break;
                case FAVORITE:
                    it.selected = record.isFavorite();
                    break;
                case VISITED:
                    it.selected = record.isVisited();
            }
        }
    }

    @Override
    public void bind(@NotNull View view, @NotNull Entity object) {
        // Rows of any other entity type are left unbound.
        if (object instanceof Exhibitor) {
            exhibitorBinder.bind(view, (Exhibitor)object);
        } else if (object instanceof StandBinding) {
            standBinder.bind(view, (StandBinding)object);
        }
    }

    @Override
    public void onClick(@NonNull View view, Entity object) {
        if (object instanceof Exhibitor) {
            exhibitorBinder.onClick(view, (Exhibitor)object);
        } else if (object instanceof StandBinding) {
            standBinder.onClick(view, (StandBinding)object);
        }
    }

    @Override
    public int getOptionsCount(@NotNull ItemActionBuilder builder, Entity object) {
        // Only exhibitor rows have an option menu; any other type throws.
        if (object instanceof Exhibitor) {
            return exhibitorBinder.getOptionsCount(builder, (Exhibitor)object);
        }
        throw new IllegalArgumentException("list cell options only for exhibitors");
    }

    @Override
    public void onOptionSelected(int position, Entity object, @Nullable RecyclerListAdapter.ActionCallback finisher) {
        // Selections on non-exhibitor rows are ignored, so their finisher is never completed.
        if (object instanceof Exhibitor) {
            exhibitorBinder.onOptionSelected(position, (Exhibitor)object, finisher);
        }
    }

    /**
     * Set a behaviour when item is clicked
     * @param displayMode { DETAIL, SOLRARIX, SOLRARIX_WHEREAMI, PLANNING }
     */
    public void setDisplayMode(@NonNull DisplayMode displayMode) {
        setDisplayModeWithData(displayMode, null);
    }

    /**
     * Set a mode, also sets a data argument.
     * A Date argument is used as the selected date.
     */
    public void setDisplayModeWithData(@NonNull DisplayMode displayMode, Object data) {
        // Mode and data are always replaced together, so setDisplayMode also clears any earlier
        // selected date.
        this.displayMode = displayMode;
        this.selectedDate = data;
    }

    public void setCompact(boolean compact) {
        this.compact = compact;
    }

    @Override
    public int getLayoutId() {
        return R.layout.listItemEntity;
    }

    @Nullable
    @Override
    public EmptyState getItemHeader() {
        EmptyState emptyState = EmptyState.create();
        emptyState.divider.height = CoreUtils.getDimensionPixels(R.dimen.listItemSpacing);
        return emptyState;
    }

    /**
     * Adds the flags to the set and then rebuilds the options list, because NO_SCHEDULE_OPTION
     * decides whether SCHEDULE is in it.
     */
    public void addFlags(CellFlag ...flags) {
        hiddenFlags.addAll(Arrays.asList(flags));
        rebuildOptions();
    }

    public class ExhibitorCellBinderDefault implements ItemBinder<Exhibitor> {

        @Override
        public int getLayoutId() {
            return ExhibitorCellBinder.this.getLayoutId();
        }

        @Override
        public void bind(@NotNull View view, Exhibitor object) {
            TextView titleView = view.findViewById(R.id.title);
            titleView.setText(object.getName());

            // Highlighted exhibitors get the accent title color, and the else branch sets the
            // primary color explicitly.
            if (object.highlighted) {
                titleView.setTextColor(CoreUtils.getColorResource(R.color.accent));
            } else {
                titleView.setTextColor(CoreUtils.getColorResource(R.color.textPrimary));
            }

            TextView subtitleView = view.findViewById(R.id.subtitle);
            CoreUtils.setTextOrHide(TextFormatter.instance.formatExhibitorHall(object), subtitleView);

            ViewUtilsKt.loadImage((ImageView)view.findViewById(R.id.image), object.getLogoUrl(), R.drawable.placeholderExhibitor);

            if (! hiddenFlags.contains(CellFlag.NO_BADGE)) {
                bindBadges(view, object);
            }

            // NO_OPTION only hides the options view; nothing here makes it visible again when the
            // flag is absent.
            if (hiddenFlags.contains(CellFlag.NO_OPTION)) {
                view.findViewById(R.id.options).setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(@NotNull View view, Exhibitor object) {
            // SOLRARIX_WHEREAMI does nothing for exhibitor rows.
            switch (displayMode) {
                case DETAIL:
                    navigator.organizationDetailPageItem().setOrganizationId(object.getId()).build().open();
                    break;
                case SOLRARIX: {
                    // A null stand means the exhibitor has no bindings, and the click then does
                    // nothing.
                    final Stand stand = findMainStand(object);
                    if (stand == null) {
                        break;
                    }
                    navigator.solrarixPageItem()
                            .setHallName(stand.getHall().getId())
                            .setMarkedStandName(stand.getId())
                            .build()
                            .open();
                    break;
                } case PLANNING:

                    final ContactRecord record = repository.getContactRecord(object);

                    // With a Date selected, the tap toggles the exhibitor's scheduling on that day
                    // in place, and adaptBoolean discards the callback's result.
                    if (selectedDate instanceof Date) {
                        Date selected = (Date)selectedDate;

                        TopicDayEditor.INSTANCE.toggleUserContent(repository.getDefaultRealm(), repository.getUserRealm(), selected, record, view, ExhibitorCellBinderDefault::adaptBoolean);
                    } else {
                        // without a selected date, open the schedule
                        openSchedule(null, record);
                    }

                    break;
            }
        }

        /**
         * Ignores its argument and always returns Unit.INSTANCE.
         */
        private static Unit adaptBoolean(final Boolean it) {
            return Unit.INSTANCE;
        }

        @Override
        public int getOptionsCount(@NotNull ItemActionBuilder builder, Exhibitor object) {

            // Refreshes the shared selected flags for this exhibitor first.
            syncOptionStates(object);
            // The menu counts as multi when there are two or more options or the builder is in
            // multi-select mode.
            boolean multi = options.size() > 1 || builder.isMultiSelect();

            for (OptionKind option : options) {
                final int text = option.getTextRes(option.selected);
                // Outside multi mode the icon follows the selected state; in multi mode it is
                // inverted. For example, an unselected favorite alone gets favoriteOff, but in a
                // multi menu it gets favoriteOn.
                final int icon = option.getIconRes(! multi ? option.selected : !option.selected);
                // Each action's id is the enum ordinal, not the index in the options list, so
                // onOptionSelected can match it even when earlier options were left out.
                builder.addAction(option.ordinal(), text, icon);
            }

            // Returns the id of the options view rather than a number of actions.
            return R.id.options;
        }

        @Override
        public void onOptionSelected(int position, Exhibitor object, @NotNull RecyclerListAdapter.ActionCallback finisher) {
            final ContactRecord record = repository.getContactRecord(object);

            // Favorite and visited complete the list action at once, while schedule defers
            // completion to the day-selection page's done callback.
            if (position == OptionKind.FAVORITE.ordinal()) {
                onFavoriteClick(object);
                finisher.onComplete();
            } else if (position == OptionKind.SCHEDULE.ordinal()) {
                openSchedule(finisher, record);
            } else if (position == OptionKind.VISITED.ordinal()) {
                onVisitedClick(object);

                finisher.onComplete();
            }
        }

    }

    public class StandCellBinder implements ItemBinder<StandBinding> {

        @Override
        public int getLayoutId() {
            return ExhibitorCellBinder.this.getLayoutId();
        }

        @Override
        public void bind(@NotNull View view, StandBinding object) {
            // Fills in the exhibitor parts first, then overwrites the subtitle with stand text.
            exhibitorBinder.bind(view, object.getExhibitor());

            TextView subtitleView = view.findViewById(R.id.subtitle);
            if (compact) {
                // A MAIN binding shows standMain; any other binding type shows standSecondary.
                subtitleView.setText(object.getBindingType() == BindingType.MAIN ? R.string.standMain : R.string.standSecondary);
            } else {
                subtitleView.setText(object.getStand().getDisplayName());
            }
        }

        @Override
        public void onClick(@NotNull View view, StandBinding object) {
            switch (displayMode) {
                case DETAIL:
                    navigator.organizationDetailPageItem().setOrganizationId(object.getExhibitor().getId()).build().open();
                    break;

                case SOLRARIX:
                    navigator.solrarixPageItem()
                            .setHallName(object.getStand().getHall().getId())
                            .setMarkedStandName(object.getStand().getId())
                            .build()
                            .open();
                    break;
                // Opens the map on the stand's hall with that stand as the where-am-I position
                // instead of a marked stand.
                case SOLRARIX_WHEREAMI:
                    navigator.solrarixPageItem()
                            .setHallName(object.getStand().getHall().getId())
                            .setWhereAmIStandId(object.getStand().getId())
                            .build()
                            .open();
                    break;
                // Stand rows ignore taps in planning mode.
                case PLANNING:
                    break;
            }
        }

    }

}

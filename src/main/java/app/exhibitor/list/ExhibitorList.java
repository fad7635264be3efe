/*
 * Shows stand bindings, each pairing an exhibitor with a stand, as a sectioned list fragment. The
 * package-private setters configure mode, filters, list type and display options, and they must
 * run before initialize. initialize builds the ExhibitorResultList from those values, a
 * persistence helper on the list's realms, and the cell binder that draws rows, counts their
 * options and handles clicks. loadData picks a sort order or a plain search by mode, and
 * fillListInfo splits rows into sections titled by sectionTitle. getScreenPath names the screen
 * from the active filter, and close releases the result list and the helper.
 */
package app.exhibitor.list;

import android.view.View;

import androidx.annotation.Nullable;

import app.action.PageManager;
import app2.R;
import app.badge.CategoryType;
import app.exhibitor.cells.ExhibitorCellBinder;
import app.data2.BindingType;
import app.data2.StandBinding;
import app.data2.StandBindingManager;
import app.list.BaseListFragment;
import app.list.ListMode;
import loader.DataLoader;
import loader.ListInfo;
import app.exhibitor.ExhibitorPersistenceHelper;
import app.ui.list.QueryColumns;
import app.realmlist.ExhibitorResultList;
import app.settings.SponsorBannerProvider;
import app.text.StringUtils;

import de.elmenex.messeapp.core.AnalyticsTracker.ScreenPath;
import de.elmenex.messeapp.core.AppConfig;
import de.elmenex.messeapp.core.list.ListUtils;
import de.elmenex.messeapp.core.tools.CoreUtils;
import de.elmenex.module.android.bannerengine.BannerPlace;
import de.elmenex.module.android.listengine.recycler.RecyclerListAdapter;
import de.elmenex.module.android.listengine.recycler.ItemActionBuilder;

import io.realm.Sort;

import java.util.Map;

import javax.inject.Inject;

public class ExhibitorList extends BaseListFragment<StandBinding> {

  public enum Mode {
    DEFAULT, HALL
  }

  private ExhibitorPersistenceHelper badgeManager;
  private Mode mode;
  /**
   * Filter values by key; initialize and getScreenPath both read it, so it must be set before
   * either runs.
   */
  private Map<FilterKey, String[]> filters;
  private CategoryType stateFilter;
  private ListMode listType;
  private ListUtils.SectionMode sectionMode;
  private ExhibitorResultList<StandBinding, StandBindingManager> resultList;
  private boolean showCount;
  /**
   * Set only by initialize: true when stand-type sections replace the letter sections.
   */
  private boolean standSections;
  private ExhibitorCellBinder.DisplayMode sectionSource;
  private ExhibitorCellBinder listManager;

  @Inject ExhibitorList(final PageManager pageManager, final SponsorBannerProvider sponsorBannerProvider) {
    super(pageManager, sponsorBannerProvider);
  }

  /**
   * HALL titles a section with the stand's hall name. DEFAULT with stand sections gives one of two
   * localized titles: main stand, or any other binding type. DEFAULT without stand sections falls
   * through the switch to default, which takes the upper-cased first character of the exhibitor
   * name, so "delta" gives "D".
   */
  private String sectionTitle(final StandBinding exhibitor) throws Exception {
    switch (mode) {
      case HALL:
        return exhibitor.getStand().getHall().getDisplayName();
      case DEFAULT:
        if (standSections) {
          final BindingType type = exhibitor.getBindingType();
          return type == BindingType.MAIN ? CoreUtils.getString(R.string.MAIN_STAND_TYPE) : CoreUtils.getString(R.string.OTHER_STAND_TYPE);
        }
      default:
        // Sections by the first letter of the exhibitor name
        return String.valueOf(exhibitor.getExhibitor().getName().charAt(0))
                .toUpperCase();
    }
  }

  @Override public BannerPlace getTopBannerPlace() {
    // Uses the stand-list key only when no key was set and then lets the base class build the
    // place; the sponsor-tab and bottom banner getters follow the same pattern.
    topBannerKey2 = topBannerKey2 != null ? topBannerKey2 : "standlinks_list_SponsorSplashscreen";
    return super.getTopBannerPlace();
  }

  @Override public boolean hasNoListType() {
    return listType == null;
  }

  @Override public void bindView(final View cell, final StandBinding exhibitor) {
    listManager.bind(cell, exhibitor);
  }

  @Override protected ExhibitorResultList<StandBinding, StandBindingManager> getListStore() {
    return resultList;
  }

  @Override public int addBadge(final ItemActionBuilder itemContext, final StandBinding item) {
    return listManager.getOptionsCount(itemContext, item.getExhibitor());
  }

  @Override public void onItemClick(final View view, final StandBinding item) {
    listManager.onClick(view, item);
  }

  @Override public int getLayoutId(final Class<? extends StandBinding> aClass) {
    return listManager.getLayoutId();
  }

  @Override public void onItemAction(final int itemIndex, final StandBinding item, final RecyclerListAdapter.ActionCallback listener) {
    listManager.onOptionSelected(itemIndex, item.getExhibitor(), listener);
  }

  void setStateFilter(final CategoryType stateFilter) {
    this.stateFilter = stateFilter;
  }

  void setSectionSource(final ExhibitorCellBinder.DisplayMode sectionSource) {
    this.sectionSource = sectionSource;
  }

  void setShowCount(final boolean showCount) {
    this.showCount = showCount;
  }

  /**
   * Favourites get a fixed template path. Otherwise the first filter key found in this order picks
   * the prefix, and its values are passed to joinStrings with "_" as the separator. If both CITIES
   * and HALL_IDS are set, only CITIES shapes the path. With none of the listed keys, the plain
   * list path is used.
   */
  @Override protected String getScreenPath() {
    if (listType == ListMode.FAVORITES) {
      return StringUtils.format(ScreenPath.FAVORITE_LIST_TEMPLATE.toString(), "organization");
    } else {
      if (filters.containsKey(FilterKey.CATEGORY_IDS)) {
        return ScreenPath.EXHIBITOR_LIST_CATEGORY + CoreUtils.joinStrings("_", filters.get(FilterKey.CATEGORY_IDS))  + "/standRegistrations";
      } else if (filters.containsKey(FilterKey.CITIES)) {
        return ScreenPath.EXHIBITOR_LIST_CITY + CoreUtils.joinStrings("_", filters.get(FilterKey.CITIES)) + "/standRegistrations";
      } else if (filters.containsKey(FilterKey.COUNTRIES)) {
        return ScreenPath.EXHIBITOR_LIST_COUNTRY + CoreUtils.joinStrings("_", filters.get(FilterKey.COUNTRIES)) + "/standRegistrations";
      } else if (filters.containsKey(FilterKey.HALL_IDS)) {
        return ScreenPath.EXHIBITOR_LIST_HALL + CoreUtils.joinStrings("_", filters.get(FilterKey.HALL_IDS))  + "/standRegistrations";
      } else if (filters.containsKey(FilterKey.PLZS)) {
        return ScreenPath.EXHIBITOR_LIST_PLZ + CoreUtils.joinStrings("_", filters.get(FilterKey.PLZS))  + "/standRegistrations";
      } else if (filters.containsKey(FilterKey.ZIP_AREAS)) {
        return ScreenPath.EXHIBITOR_LIST_ZIP_AREA + CoreUtils.joinStrings("_", filters.get(FilterKey.ZIP_AREAS))  + "/standRegistrations";
      } else if (filters.containsKey(FilterKey.PRODUCT_IDS)) {
        return ScreenPath.EXHIBITOR_LIST_PRODUCT + CoreUtils.joinStrings("_", filters.get(FilterKey.PRODUCT_IDS))  + "/standRegistrations";
      } else if (filters.containsKey(FilterKey.REGIONS)) {
        return ScreenPath.EXHIBITOR_LIST_REGION + CoreUtils.joinStrings("_", filters.get(FilterKey.REGIONS))  + "/standRegistrations";
      } else if (filters.containsKey(FilterKey.TRADEMARK_IDS)) {
        return ScreenPath.EXHIBITOR_LIST_TRADEMARK + CoreUtils.joinStrings("_", filters.get(FilterKey.TRADEMARK_IDS))  + "/standRegistrations";
      } else {
        return ScreenPath.EXHIBITOR_LIST + "/standRegistrations";
      }
    }
  }

  void setMode(final Mode mode) {
    this.mode = mode;
  }

  void setFilters(final Map<FilterKey, String[]> filters) {
    this.filters = filters;
  }

  void setListType(final ListMode listType) {
    this.listType = listType;
  }

  void setSectionMode(final ListUtils.SectionMode sectionMode) {
    this.sectionMode = sectionMode;
  }

  /**
   * Appends the count only when showCount is on and the count is positive: 25 rows give "Title
   * (25)", while zero rows leave the bare title. getItemCount may open and close the list just for
   * this.
   */
  @Override public String getDisplayTitle() {
    if (showCount) {
      final long count = getItemCount();
      if (count > 0) return super.getDisplayTitle() + " (" + count + ")";
    }
    return super.getDisplayTitle();
  }

  /**
   * In HALL mode the first sort column is the hall display name that sectionTitle groups by; with
   * stand sections it is typeName. Within either, exhibitor orderKey orders the rows. DEFAULT
   * without stand sections has no break and falls through to default, which is a plain search.
   */
  @Override public void loadData(DataLoader.ResultCallback<StandBinding> callback, @Nullable String term) {
    switch (mode) {
      case HALL: {
        final QueryColumns queryColumns = new QueryColumns(new String[]{
                ListUtils.joinPath("stand", "hall", "displayName"), ListUtils.joinPath("exhibitor", "orderKey")
        }, new Sort[]{Sort.ASCENDING, Sort.ASCENDING});
        resultList.loadFiltered(callback, queryColumns, term);
        break;
      }
      case DEFAULT: {
        if (standSections) {
          final QueryColumns queryColumns = new QueryColumns(new String[]{
                  ListUtils.joinPath("typeName"), ListUtils.joinPath("exhibitor", "orderKey")
          }, new Sort[]{Sort.ASCENDING, Sort.ASCENDING});
          resultList.loadFiltered(callback, queryColumns, term);
          break;
        }
      }
      default:
        resultList.search(callback, term);
    }
  }

  /**
   * Reads filters, stateFilter, listType and sectionSource, so their setters must be called first.
   */
  @Override public void initialize() {
    resultList = new ExhibitorResultList<>(StandBinding.class, filters);

    resultList.setPrefixApplied(true);
    resultList.setBindingMode(stateFilter);
    resultList.setFilterType(listType);
    resultList.configure(StandBindingManager.builder());

    badgeManager = ExhibitorPersistenceHelper.builder()
            .setRealm(resultList.getRealm())
            .withUserContentRealm(resultList.getAsyncRealm())
            .build();
    listManager = new ExhibitorCellBinder(dataSource, badgeManager);
    listManager.setDisplayMode(sectionSource);

    // Stand sections are used only with maps enabled and a stand filter
    final boolean forceSections = AppConfig.getInstance().showMaps && filters.containsKey(FilterKey.STAND_IDS);
    // sectionTitle and loadData read standSections, so they give stand sections only after this
    // line has run.
    standSections = forceSections;

    // Forcing sections overrides any sectionMode set from outside; otherwise the given value is
    // kept.
    sectionMode = forceSections ? ListUtils.SectionMode.FORCE_SECTIONS : sectionMode;

    listManager.setCompact(forceSections);
  }

  /**
   * Favourites lists have their own empty icon, as they have their own empty message; other lists
   * keep the base ones.
   */
  @Override public int getEmptyIconRes() {
    if (listType == ListMode.FAVORITES) {
      return R.drawable.FAVORITES_EMPTY_ICON;
    }
    return super.getEmptyIconRes();
  }

  @Override public void close() {
    resultList.close();
    badgeManager.close();
  }

  @Override public BannerPlace getSponsorTabBannerPlace() {
    sponsorTabKey2 = sponsorTabKey2 != null ? sponsorTabKey2 : "standlinks_list_SponsorTabBar";
    return super.getSponsorTabBannerPlace();
  }

  @Override public String getEmptyMessage() {
    if (listType == ListMode.FAVORITES) {
      return CoreUtils.getString(R.string.FAVORITES_EMPTY_MESSAGE);
    }
    return super.getEmptyMessage();
  }

  /**
   * When the count is requested before initialize, a throwaway list is built and counted, then
   * closed, and resultList is reset to null so a later initialize starts fresh. The standSections
   * and sectionMode values that initialize set remain after this.
   */
  @Override public int getItemCount() {
    // Opens the list temporarily if it is not initialised yet
    boolean wasClosed = false;
    if (resultList == null) {
      initialize();
      wasClosed = true;
    }
    final int count = resultList.resultCount();
    if (wasClosed) {
      close();
      resultList = null;
    }
    return count;
  }

  @Override public BannerPlace getBottomBannerPlace() {
    bottomBannerKey2 = bottomBannerKey2 != null ? bottomBannerKey2 : "standlinks_list_SponsorSandwichBanner";
    return super.getBottomBannerPlace();
  }

  /**
   * A sectionMode that was given, or set by initialize, takes precedence. Otherwise sections are
   * forced only for a favourites list in HALL mode, so favourites in DEFAULT mode get DEFAULT; the
   * single & evaluates both sides but gives the same result as &&.
   */
  @Override public void fillListInfo(ListInfo listInfo) {
    ListUtils.SectionMode finalMode = sectionMode;
    if (finalMode == null) {
      finalMode = listType == ListMode.FAVORITES & mode == Mode.HALL ? ListUtils.SectionMode.FORCE_SECTIONS : ListUtils.SectionMode.DEFAULT;
    }
    resultList.renderSections(listInfo, this::sectionTitle, finalMode);
  }
}

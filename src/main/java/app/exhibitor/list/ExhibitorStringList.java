package app.exhibitor.list;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.action.PageItem;
import app.action.PageManager;
import app.badge.CategoryType;
import app.realm2.RealmUtils;
import app.list.BaseListFragment;
import app.realmlist.RealmResultList;
import app.settings.SponsorBannerProvider;

import app2.R;

import loader.DataLoader;
import loader.ListInfo;

import de.elmenex.messeapp.core.AnalyticsTracker.ScreenPath;
import de.elmenex.messeapp.core.list.ListUtils;
import de.elmenex.module.android.bannerengine.BannerPlace;

import core.Closeable2;

import app.text.StringUtils;

import io.reactivex.Observable;

import io.realm.Case;
import io.realm.RealmQuery;
import io.realm.RealmModel;

import java.text.Collator;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

import io.reactivex.functions.Function;

import app.exhibitor.Exhibitor;

import java.util.Optional;

/**
 * Simple list fragment displaying unique string values of an exhibitor attribute such as country,
 * city, region, postcode, or zip area. Each unique value is shown as a cell, and tapping opens the
 * exhibitor list filtered to that value.
 */
public class ExhibitorStringList extends BaseListFragment<String> {

  private Function<Exhibitor, String> attributeProvider;
  /**
   * Must be one of the five names handled in the switches. Any other name gives no screen name,
   * and taps only log a warning.
   */
  private String attribute;
  private List<String> sortedItems;
  private Map<FilterKey, String[]> filters;

  @Inject
  ExhibitorStringList(PageManager repository, SponsorBannerProvider sponsorBannerProvider) {
    super(repository, sponsorBannerProvider);
  }

  /**
   * Configures the attribute to query from the Realm model. Supported values are: 'city',
   * 'country', 'region', 'postCode', 'zipArea'.
   *
   * @param value Realm model String property
   */
  void setAttribute(String value) {
    this.attribute = value;
  }

  /**
   * Configures the filters to be used for the Realm query driving this list.
   *
   * @param value Filter map
   */
  void setFilters(Map<FilterKey, String[]> value) {
    this.filters = value;
  }

  /**
   * Configures the attribute provider for extracting string values from exhibitors.
   *
   * @param value AttributeProvider
   */
  void setAttributeProvider(Function<Exhibitor, String> value) {
    this.attributeProvider = value;
  }

  @Override
  protected RealmResultList<? extends RealmModel, ? extends Closeable2> getListStore() {
    // Items come from loadItems rather than from a list store.
    return null;
  }

  @Override
  protected String getScreenPath() {
    // A null attribute makes this switch throw NullPointerException; AttributeListBuilder.build
    // refuses a null attribute.
    switch (attribute) {
      case "country":
        return ScreenPath.COUNTRY_LIST.toString();
      case "region":
        return ScreenPath.REGION_LIST.toString();
      case "zipArea":
        return ScreenPath.ZIP_AREA_LIST.toString();
      case "postCode":
        return ScreenPath.PLZ_LIST.toString();
      case "city":
        return ScreenPath.CITY_LIST.toString();
    }

    return null;
  }

  /**
   * Queries the Realm database for the distinct attribute values of all exhibitors matching the
   * configured filters and the search string, and hands them on sorted to the result callback.
   *
   * @param resultCallback The callback to receive the loaded list data.
   * @param searchString Optional search string to filter the values by.
   */
  @Override
  public void loadData(DataLoader.ResultCallback<String> resultCallback, @Nullable String searchString) {

    String filter = null;
    if (!StringUtils.isEmpty(searchString)) {
      // Wildcards on both sides match the text anywhere. For example, "ber" becomes "*ber*".
      filter = "*" + searchString.toLowerCase() + "*";
    }

    RealmQuery<Exhibitor> query = getRealmHolder().getRealm().where(Exhibitor.class);

    if (filter != null) {
      // The search matches the attribute value itself, not other exhibitor fields.
      query.like(attribute, filter, Case.INSENSITIVE);
    }

    // filters must not be null here; build passes in the builder's map.
    if (!filters.isEmpty()) {
      // Conditions inside the group are combined with AND, so an exhibitor must match every key.
      // Any value within one key's array is enough.
      query.beginGroup();
      for (FilterKey key : filters.keySet()) {
        query.in(ListUtils.getLocationBindingPath(key), filters.get(key));
      }
      query.endGroup();
    }

    // distinct keeps one exhibitor per attribute value, so each value is listed once.
    RealmUtils.observeResults(
        query.distinct(attribute).findAllAsync(), r -> onItemsLoaded(resultCallback, r));
  }

  /**
   * Called when exhibitor query results are loaded. Sorts the string values using collation
   * rules and delivers them to the result callback.
   *
   * @param callback The callback to receive the sorted values.
   * @param results The filtered exhibitor query results.
   */
  private void onItemsLoaded(DataLoader.ResultCallback callback, List<Exhibitor> results)
      throws Exception {
    // Kept because buildSections reads it; it stays null until the first load completes.
    sortedItems = sortByCollation(results);
    callback.onResult(sortedItems);
  }

  /**
   * Extracts the string values from exhibitor results using the attribute provider, skipping
   * missing values, then sorts them by their collation order.
   *
   * @param results The exhibitor query results.
   * @return the ordered collection of results
   */
  private List<String> sortByCollation(List<Exhibitor> results) {
    // Exhibitors whose provider returns null are dropped. The cast goes through Object because the
    // raw OptionalValue mapping loses the String type.
    List<String> items =
        ((List<String>)
                (Object)
                Observable.fromIterable(results)
                    .map(this::toListItem)
                    .filter(Optional::isPresent)
                    .map(Optional::get)
                    .toList()
                    .blockingGet());
    Collator collator = Collator.getInstance(Locale.getDefault());
    // PRIMARY strength ignores case and accents, so "a" and "Ä" compare equal. The sort is stable,
    // so such ties keep their query order.
    collator.setStrength(Collator.PRIMARY);
    Collections.sort(items, collator);

    return items;
  }

  /**
   * Wraps the configured attribute value of an exhibitor.
   *
   * @param exhibitor The exhibitor to process.
   * @return An optional value wrapping the attribute value.
   */
  private Optional<String> toListItem(Exhibitor exhibitor) throws Exception {
    return Optional.ofNullable(attributeProvider.apply(exhibitor));
  }

  /**
   * Builds the exhibitor list for the current attribute and the given value.
   *
   * @param value The selected attribute value to filter the exhibitor list by.
   * @return The configured exhibitor list, or null if the attribute is unsupported.
   */
  private ExhibitorListController buildList(String value) {
    // The filters are copied so that adding the tapped value does not change this list's own map.
    // A value under the same key replaces the copied entry, not extends it.
    ExhibitorsListPageItemBuilder factory = pageManager.exhibitorsListPageItem().withFilters(new HashMap(filters));
    switch (attribute) {
      case "country":
        {
          return factory.withCountries(value).withTitle(value).build();
        }
      case "region":
        {
          return factory.withRegions(value).withTitle(value).build();
        }
      case "zipArea":
        {
          return factory.withZipAreas(value).withTitle(value).build();
        }
      case "postCode":
        {
          return factory.withPlzs(value).withTitle(value).build();
        }
      case "city":
        {
          return factory.withCities(value).withTitle(value).build();
        }
    }

    // No list exists for an unsupported attribute; onItemClick logs a warning instead.
    return null;
  }

  /**
   * Builds a key for this list based on category filters and attribute. Used for sponsor banner
   * place identification.
   *
   * @return The key.
   */
  private String buildCacheKey() {
    StringBuilder buffer = new StringBuilder("organization");

    if (filters.containsKey(FilterKey.CATEGORY_IDS)) {

      String[] ids = filters.get(FilterKey.CATEGORY_IDS);

      // A single category is keyed by its path. Several IDs are appended in stored order. For
      // example, {"7","9"} with city gives "organization_category_7_category_9_city_list".
      if (ids.length == 1) {
        String categoryIds = RealmUtils.getCategoryPath(getRealmHolder().getRealm(), ids[0], CategoryType.EXHIBITOR);
        buffer.append("_category_").append(categoryIds);
      } else {
        for (String categoryId : ids) {
          buffer.append("_category_").append(categoryId);
        }
      }
    }

    buffer.append("_").append(attribute).append("_list");

    return buffer.toString();
  }

  @Override
  public void initialize() {}

  @Override
  public void close() {}

  @Override
  public int getLayoutId(Class<? extends String> itemClass) {
    return R.layout.string_list_item;
  }

  /**
   * Binds the attribute string value to the text view of the supplied cell view.
   *
   * @param view The cell view containing the title text view.
   * @param itemString The string attribute value to display.
   */
  @Override
  public void bindView(View view, String itemString) {
    TextView text = view.findViewById(R.id.title);
    text.setText(itemString);
  }

  @Override
  public void fillListInfo(ListInfo listInfo) {
    // sortedItems is null until onItemsLoaded has run.
    ListUtils.buildSectionsDefault(listInfo, sortedItems, ExhibitorStringList::firstLetter);
  }

  /**
   * Returns the first letter of the given string, normalized by StringUtils.normalize(), in
   * uppercase.
   *
   * @param string Input string
   * @return String
   */
  private static String firstLetter(String string) throws Exception {
    String normalizedString = StringUtils.normalize(string);
    // If the normalized string is empty, charAt(0) throws StringIndexOutOfBoundsException.
    return String.valueOf(normalizedString.charAt(0)).toUpperCase();
  }

  /**
   * Launches the exhibitor list for the selected attribute value.
   *
   * @param view The cell view.
   * @param itemString The string attribute value that was tapped.
   */
  @Override
  public void onItemClick(View view, String itemString) {
    PageItem page = buildList(itemString);
    if (page == null) {
      Log.w("ExhibitorStringList", "exhibitor list for '" + attribute + "' not configured.");
    } else {
      page.showCurrentPage();
    }
  }

  @Override
  public BannerPlace getTopBannerPlace() {
    // Built on first access and then reused, so later filter changes do not alter the id.
    if (topBannerKey2 == null) {
      topBannerKey2 = buildCacheKey() + "_SponsorSplashscreen";
    }

    return super.getTopBannerPlace();
  }

  @Override
  public BannerPlace getSponsorTabBannerPlace() {
    if (sponsorTabKey2 == null) {
      sponsorTabKey2 = buildCacheKey() + "_SponsorTabBar";
    }

    return super.getSponsorTabBannerPlace();
  }

  @Override
  public BannerPlace getBottomBannerPlace() {
    if (bottomBannerKey2 == null) {
      bottomBannerKey2 = buildCacheKey() + "_SponsorSandwichBanner";
    }

    return super.getBottomBannerPlace();
  }
}

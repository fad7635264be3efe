package app.exhibitor.list;

import androidx.core.util.Consumer;

import app.exhibitor.cells.ExhibitorCellBinder;
import app.list.BaseListFragment;
import app.list.BaseListFragmentBuilder;

import de.elmenex.messeapp.core.tools.CoreUtils;

import io.realm.RealmQuery;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Provider;

import org.jetbrains.annotations.NotNull;

/**
 * Abstract base builder for list fragments that can be filtered. Extends <code>
 * BaseListFragmentBuilder</code> with filter-related methods (categories, cities, countries, etc.)
 * and a display mode setting.
 *
 * @param <B> The concrete builder type for self-type generic pattern.
 * @param <T> The fragment type extending <code>BaseListFragment</code>.
 */
public abstract class FilterableListBuilder<
        B extends BaseListFragmentBuilder<B, T>, T extends BaseListFragment<?>>
    extends BaseListFragmentBuilder<B, T> {

  /**
   * Not final: withFilters swaps in the caller's map, so later with... calls put into that
   * caller's map.
   */
  protected Map<FilterKey, String[]> filters;
  protected Consumer<RealmQuery<?>>[] queryModifiers;
  protected ExhibitorCellBinder.DisplayMode sortKey;
  protected String searchText;
  /**
   * Set together with sortKey by sortWith; sortBy resets it to null.
   */
  protected Object sortArgument;

  FilterableListBuilder(Provider<T> fragmentProvider) {
    super(fragmentProvider);
    // initDefaults is private, so a subclass method with the same name does not override it. Each
    // class sets up its own fields.
    initDefaults();
  }

  /** Initializes the common builder state. */
  private void initDefaults() {
    this.filters = new HashMap();
    this.sortKey = null;
    this.sortArgument = null;
    this.searchText = null;
    this.queryModifiers = null;
  }

  /**
   * Sets the country IDs to filter the list by. Null entries are removed.
   *
   * @param countries A varargs array of country IDs.
   * @return This builder for chaining.
   */
  public B withCountries(String... countries) {
    String[] regionIds = CoreUtils.removeNullsFromArray(String.class, countries);
    // Null, empty or all-null input keeps any earlier COUNTRIES entry. Otherwise the new array
    // replaces it without merging.
    if (regionIds != null && regionIds.length > 0) {
      filters.put(FilterKey.COUNTRIES, regionIds);
    }
    // This unchecked cast is correct only while B is the concrete builder's own type.
    return (B) this;
  }

  /**
   * Sets the event date IDs to filter the list by. Null entries are removed.
   *
   * @param eventDates A varargs array of event date IDs.
   * @return This builder for chaining.
   */
  public B withEventDateIds(String... eventDates) {
    String[] eventDateIds = CoreUtils.removeNullsFromArray(String.class, eventDates);
    // Same keep-or-replace rule as withCountries, applied to EVENT_DATE_IDS.
    if (eventDateIds != null && eventDateIds.length > 0) {
      filters.put(FilterKey.EVENT_DATE_IDS, eventDateIds);
    }
    return (B) this;
  }

  /**
   * Sets the region IDs to filter the list by. Null entries are removed.
   *
   * @param regions A varargs array of region IDs.
   * @return This builder for chaining.
   */
  public B withRegions(String... regions) {
    String[] regionIds = CoreUtils.removeNullsFromArray(String.class, regions);
    // Same keep-or-replace rule as withCountries, applied to REGIONS.
    if (regionIds != null && regionIds.length > 0) {
      filters.put(FilterKey.REGIONS, regionIds);
    }
    return (B) this;
  }

  /**
   * Sets the category IDs to filter the list by, sorted. Null entries are removed.
   *
   * @param categoryIds A varargs array of category IDs.
   * @return This builder for chaining.
   */
  public B withCategoryIds(String... categoryIds) {
    String[] ids = CoreUtils.removeNullsFromArray(String.class, categoryIds);
    if (ids != null && ids.length > 0) {
      // Only category IDs are sorted, so equal sets produce equal arrays. For example, {"b","a"}
      // and {"a","b"} both store {"a","b"}.
      Arrays.sort(ids);
      filters.put(FilterKey.CATEGORY_IDS, ids);
    }
    return (B) this;
  }

  /**
   * Sets the zip area IDs to filter the list by. Null entries are removed.
   *
   * @param zipAreaIds A varargs array of zip area IDs.
   * @return This builder for chaining.
   */
  public B withZipAreas(String... zipAreaIds) {
    String[] ids = CoreUtils.removeNullsFromArray(String.class, zipAreaIds);
    // Same keep-or-replace rule as withCountries, applied to ZIP_AREAS.
    if (ids != null && ids.length > 0) {
      filters.put(FilterKey.ZIP_AREAS, ids);
    }
    return (B) this;
  }

  /**
   * Sets the stand IDs to filter the list by. Null entries are removed.
   *
   * @param standIds A varargs array of stand IDs.
   * @return This builder for chaining.
   */
  public B withStandIds(String... standIds) {
    String[] ids = CoreUtils.removeNullsFromArray(String.class, standIds);
    // Same keep-or-replace rule as withCountries, applied to STAND_IDS.
    if (ids != null && ids.length > 0) {
      filters.put(FilterKey.STAND_IDS, ids);
    }
    return (B) this;
  }

  /**
   * Sets the product IDs to filter the list by. Null entries are removed.
   *
   * @param productIds A varargs array of product IDs.
   * @return This builder for chaining.
   */
  public B withProductIds(String... productIds) {
    String[] ids = CoreUtils.removeNullsFromArray(String.class, productIds);
    // Same keep-or-replace rule as withCountries, applied to PRODUCT_IDS.
    if (ids != null && ids.length > 0) {
      filters.put(FilterKey.PRODUCT_IDS, ids);
    }
    return (B) this;
  }

  /**
   * Sets the trademark IDs to filter the list by. Null entries are removed.
   *
   * @param trademarkIds A varargs array of trademark IDs.
   * @return This builder for chaining.
   */
  public B withTrademarkIds(String... trademarkIds) {
    String[] ids = CoreUtils.removeNullsFromArray(String.class, trademarkIds);
    // Same keep-or-replace rule as withCountries, applied to TRADEMARK_IDS.
    if (ids != null && ids.length > 0) {
      filters.put(FilterKey.TRADEMARK_IDS, ids);
    }
    return (B) this;
  }

  /**
   * Sets the news item IDs to filter the list by. Null entries are removed.
   *
   * @param newsItemIds A varargs array of news item IDs.
   * @return This builder for chaining.
   */
  public B withNewsItemIds(String... newsItemIds) {
    String[] ids = CoreUtils.removeNullsFromArray(String.class, newsItemIds);
    // Same keep-or-replace rule as withCountries, applied to NEWS_ITEM_IDS.
    if (ids != null && ids.length > 0) {
      filters.put(FilterKey.NEWS_ITEM_IDS, ids);
    }
    return (B) this;
  }

  /**
   * Sets the city names to filter the list by. Null entries are removed.
   *
   * @param cities A varargs array of city names.
   * @return This builder for chaining.
   */
  public B withCities(String... cities) {
    String[] cityNames = CoreUtils.removeNullsFromArray(String.class, cities);
    // Same keep-or-replace rule as withCountries, applied to CITIES.
    if (cityNames != null && cityNames.length > 0) {
      filters.put(FilterKey.CITIES, cityNames);
    }
    return (B) this;
  }

  /**
   * Sets the hall IDs to filter the list by. Null entries are removed.
   *
   * @param hallIds A varargs array of hall IDs.
   * @return This builder for chaining.
   */
  public B withHallIds(String... hallIds) {
    String[] ids = CoreUtils.removeNullsFromArray(String.class, hallIds);
    // Same keep-or-replace rule as withCountries, applied to HALL_IDS.
    if (ids != null && ids.length > 0) {
      filters.put(FilterKey.HALL_IDS, ids);
    }
    return (B) this;
  }

  /**
   * Sets the postal codes to filter the list by. Null entries are removed.
   *
   * @param plzs A varargs array of postal code strings.
   * @return This builder for chaining.
   */
  public B withPlzs(String... plzs) {
    String[] plzStrings = CoreUtils.removeNullsFromArray(String.class, plzs);
    // Same keep-or-replace rule as withCountries, applied to PLZS.
    if (plzStrings != null && plzStrings.length > 0) {
      filters.put(FilterKey.PLZS, plzStrings);
    }
    return (B) this;
  }

  /**
   * Sets the display mode of the list. Uses no sort argument.
   *
   * @param sortKey The display mode.
   * @return This builder for chaining.
   */
  public B sortBy(ExhibitorCellBinder.DisplayMode sortKey) {
    // Going through sortWith clears any argument set earlier.
    return sortWith(sortKey, null);
  }

  /**
   * Sets the display mode and an accompanying argument.
   *
   * @param sortKey The display mode.
   * @param arg An optional argument.
   * @return This builder for chaining.
   */
  public B sortWith(ExhibitorCellBinder.DisplayMode sortKey, Object arg) {
    this.sortKey = sortKey;
    this.sortArgument = arg;
    return (B) this;
  }

  /**
   * Sets the search text.
   *
   * @param searchText The search text.
   * @return This builder for chaining.
   */
  public B withSearchText(String searchText) {
    this.searchText = searchText;
    return (B) this;
  }

  /**
   * Sets the entire filters map at once, replacing any previously configured filters.
   *
   * @param filters The map of FilterKey to String arrays.
   * @return This builder for chaining.
   */
  public B withFilters(Map<FilterKey, String[]> filters) {
    // The map is stored as given, not copied. A null map makes later with... calls throw
    // NullPointerException.
    this.filters = filters;
    return (B) this;
  }

  /**
   * Resets the filter state of this builder and the state of the base builder.
   *
   * @return This builder for chaining.
   */
  @NotNull
  @Override
  public B reset() {
    // Only the fields declared in this class are reset here; subclass fields keep their values.
    initDefaults();
    return super.reset();
  }
}

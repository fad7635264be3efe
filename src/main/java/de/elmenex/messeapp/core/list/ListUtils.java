/*
 * Groups a collection's items into consecutive list sections by a per-item key, records item and
 * section counts in a ListInfo, and uses the SectionMode to decide whether those sections are
 * kept. It also maps the filter keys of three list types to dotted Realm field paths used to query
 * bindings, such as "location.name". joinPath builds these paths and is also used by EditionLoader
 * for an article query.
 */
package de.elmenex.messeapp.core.list;

import android.util.Log;

import de.elmenex.messeapp.core.tools.CoreUtils;

import app.eventdate.FilterKey;

import io.reactivex.Observable;

import java.util.Collection;

import io.reactivex.functions.Function;

import loader.ListInfo;

public final class ListUtils {

  /**
   * NO_SECTIONS skips grouping and FORCE_SECTIONS keeps any sections that were built.
   * SHOW_SECTIONS_IF_MORE_THAN_ONE keeps two or more sections whatever the item count, and DEFAULT
   * keeps them only with at least two sections and more than 10 items.
   */
  public enum SectionMode {
    DEFAULT, NO_SECTIONS, FORCE_SECTIONS, SHOW_SECTIONS_IF_MORE_THAN_ONE
  }

  private static final String TAG = "ListUtils";

  public static <T> void buildSectionsDefault(ListInfo info, Collection<T> realmResult, Function<T,String> sectionKey) {
    buildSections(info, realmResult, sectionKey, SectionMode.DEFAULT);
  }

  /**
   * A section starts whenever an item's key differs from the previous item's key, so keys that are
   * not contiguous repeat sections: keys A, A, B, A give three sections counting 2, 1 and 1.
   * itemCount is the collection size, or 0 for a null collection, which also adds no sections.
   */
  public static <T> void buildSections(ListInfo info, Collection<T> realmResult, Function<T,String> sectionKey, SectionMode mode) {
    info.itemCount = realmResult == null ? 0 : realmResult.size();
    if (realmResult != null && mode != SectionMode.NO_SECTIONS) {
      String lastSection = null;
      int sectionIndex = -1;
      for (T entry : realmResult) {
        String section = null;
        try {
          // If the key function throws, the error is logged and the item falls under a null key,
          // which joins a directly preceding null-key section.
          section = sectionKey.apply(entry);
        }catch (Exception ex){
          Log.e(TAG, "could not apply section header function", ex);
        }

        // The first item always opens a section; later items open one only when the key changes,
        // with two consecutive null keys counted as equal.
        if ((sectionIndex == -1 || (section != null && !section.equals(lastSection)) || (section == null && lastSection != null))) {
          info.addSection(section, 0);
          sectionIndex++;

          lastSection = section;
        }

        // New sections are added with count 0, so each item adds one to its section and the counts
        // sum to the collection size.
        info.sections.get(sectionIndex).count += 1;
      }

      // hide sections if there's only one section or, unless SHOW_SECTIONS_IF_MORE_THAN_ONE applies, no more than 10 items
      if (mode != SectionMode.FORCE_SECTIONS && info.hasSections() && !shouldShowSections(info, mode)) {
        info.sections.clear();
        info.itemCount = realmResult.size();
      }
    }
  }

  /**
   * Example: two sections with 6 and 5 items sum to 11 and are shown, while 5 and 5 sum to 10 and
   * are hidden. SHOW_SECTIONS_IF_MORE_THAN_ONE returns true before any sum is taken.
   */
  private static boolean shouldShowSections(ListInfo info, SectionMode mode) {
    if (mode == SectionMode.SHOW_SECTIONS_IF_MORE_THAN_ONE && info.sections.size() > 1) {
      return true;
    }

    if (info.sections.size() < 2) {
      return false;
    }

    // blockingGet returns at once here because fromIterable emits the in-memory section list
    // synchronously.
    Integer filledEntries = Observable.fromIterable(info.sections).reduce(0, ListUtils::sumCounts).blockingGet();
    return filledEntries > 10;
  }

  private static Integer sumCounts(final Integer result, ListInfo.Section section) throws Exception {
    return result + section.count;
  }

  public static String joinPath(String... parts) {
    return CoreUtils.joinStrings(".", parts);
  }

  /**
   * Only CATEGORY_IDS has a path. DAYS yields null, so callers must check for it, and any other
   * key throws IllegalArgumentException.
   */
  public static String getSimpleBindingPath(app.eventlist.FilterKey type) {
    switch (type) {
      case CATEGORY_IDS:
        return joinPath("categoryBindings", "category", "categoryId");
      case DAYS:
        return null;
      default:
        throw new IllegalArgumentException("unknown list type: " + type.name());
    }
  }

  /**
   * Paths starting with "event" reach through the item's event link, so EVENT_CATEGORY_IDS queries
   * the linked event's categories while CATEGORY_IDS queries the item's own.
   */
  public static String getEventBindingPath(FilterKey type) {
    switch (type) {
      case CATEGORY_IDS:
        return joinPath("categoryBindings", "category", "categoryId");
      case EVENT_CATEGORY_IDS:
        return joinPath("event", "categoryBindings", "category", "categoryId");
      case EVENT_IDS:
        return joinPath("event", "realmId");
      case LOCATION_NAMES:
        return joinPath("location", "name");
      case DAYS:
        return "date";
      case EXHIBITOR_IDS:
        return joinPath("exhibitor", "realmId");
      default:
        throw new IllegalArgumentException("unknown list type: " + type.name());
    }
  }

  /**
   * Keys for plain fields map to a single field name. The others follow binding or list links down
   * to a realmId or categoryId, and an unmapped key throws.
   */
  public static String getLocationBindingPath(app.exhibitor.list.FilterKey type) {
    switch (type) {
      case CATEGORY_IDS:
        return joinPath("categoryBindings", "category", "categoryId");
      case PLZS:
        return "postCode";
      case ZIP_AREAS:
        return "zipArea";
      case CITIES:
        return "city";
      case REGIONS:
        return "region";
      case HALL_IDS:
        return joinPath("standBindings", "stand", "hall", "realmId");
      case STAND_IDS:
        return joinPath("standBindings", "stand", "realmId");
      case COUNTRIES:
        return "country";
      case PERSON_IDS:
        return joinPath("personBindings", "person", "realmId");
      case PRODUCT_IDS:
        return joinPath("products", "realmId");
      case TRADEMARK_IDS:
        return joinPath("trademarks", "realmId");
      case NEWS_ITEM_IDS:
        return joinPath("newsItems", "realmId");
      case EVENT_DATE_IDS:
        return joinPath("eventDates", "realmId");
      default:
        throw new IllegalArgumentException("unknown list type: " + type.name());
    }
  }
}

/*
 * Lists the dates on which Events start, end or run, optionally limited to some category ids, and
 * opens an event list for a tapped date. loadData runs an asynchronous Realm query and, in its
 * callback, rebuilds the sorted dates field, which fillListInfo reads. The query, the cache key
 * and the screen path all read categories, which DayListPresenterBuilder sets right after
 * construction.
 */
package app.eventlist;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.action.PageManager;
import app.badge.CategoryType;
import app.contacts.DateTextFormatter;
import app.event.data.Event;
import app.list.BaseListFragment;
import loader.DataLoader;
import loader.ListInfo;
import app.realm2.RealmUtils;
import app.realmlist.RealmResultList;
import app.settings.SponsorBannerProvider;
import core.Closeable2;
import app.util.DateRanges;

import app2.R;

import de.elmenex.messeapp.core.AnalyticsTracker;
import de.elmenex.messeapp.core.list.ListUtils;
import de.elmenex.messeapp.core.tools.CoreUtils;
import de.elmenex.module.android.bannerengine.BannerPlace;

import io.realm.RealmQuery;
import io.realm.RealmModel;

import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

public class DayListPresenter extends BaseListFragment<Date> {

  /**
   * Holds distinct, non-null, sorted dates from the latest query result. It stays null until
   * loadData's callback has run, and fillListInfo needs it set.
   */
  private List<Date> dates;
  /**
   * Category ids in sorted order, so the cache key and screen path do not depend on the order the
   * ids were given in. Null means no category filter.
   */
  private String[] categories;

  @Inject DayListPresenter(PageManager pageManager, SponsorBannerProvider sponsorBannerProvider) {
    super(pageManager, sponsorBannerProvider);
  }

  /**
   * With exactly one category, the key appends that category's path looked up in Realm. With
   * several, it appends "_category_<id>" for each id, so ids a and b give
   * "day_list_events_category_a_category_b". Null or empty categories leave "day_list_events".
   */
  private String dayListCacheKey() {
    StringBuilder builder = new StringBuilder("day_list_events");
    if (categories != null) {
      if (categories.length == 1) {
        builder.append("_category_");
        builder.append(RealmUtils.getCategoryPath(getRealmHolder().getRealm(), categories[0], CategoryType.EVENT));
      } else {
        for (String category : categories) {
          builder.append("_category_");
          builder.append(category);
        }
      }
    }
    return builder.toString();
  }

  @Override public void bindView(View view, Date item) {
    TextView textView = view.findViewById(R.id.day_list_item_date);
    textView.setText(DateTextFormatter.formatDate(item, false));
  }

  @Override public BannerPlace getTopBannerPlace() {
    // The key is computed on the first call only, so later changes to categories do not alter it.
    if (topBannerKey2 == null) {
      topBannerKey2 = dayListCacheKey() + "_SponsorSplashscreen";
    }

    return super.getTopBannerPlace();
  }

  @Override public BannerPlace getSponsorTabBannerPlace() {
    if (sponsorTabKey2 == null) {
      sponsorTabKey2 = dayListCacheKey() + "_SponsorTabBar";
    }

    return super.getSponsorTabBannerPlace();
  }

  @Override public BannerPlace getBottomBannerPlace() {
    if (bottomBannerKey2 == null) {
      bottomBannerKey2 = dayListCacheKey() + "_SponsorSandwichBanner";
    }

    return super.getBottomBannerPlace();
  }

  @Override public boolean isSearchEnabled() {
    return false;
  }

  @Override public int getLayoutId(Class<? extends Date> forClass) {
    return R.layout.day_list_item;
  }

  @Override protected String getScreenPath() {
    if (categories == null || categories.length == 0) {
      return AnalyticsTracker.ScreenPath.DAY_LIST_EVENT.toString();
    }
    // Because the builder sorted the ids, the same set of categories always gives the same path.
    return AnalyticsTracker.ScreenPath.DAY_LIST_EVENT_CATEGORY.toString() + CoreUtils.joinStrings("_", categories);
  }

  @Override public void onItemClick(View view, Date item) {
    // Passes the same categories on, so the opened list shows only this date's events within them.
    dataSource.eventsListPageItem().withDates(item)
        .withTitle(DateTextFormatter.formatDay(item))
        .withCategoryIds(categories)
        .build()
        .showCurrentPage();
  }

  @Override public void fillListInfo(ListInfo info) {
    info.itemCount = dates.size();
  }

  void setCategories(String[] categories) {
    this.categories = categories;
  }

  @Override public void loadData(DataLoader.ResultCallback<Date> resultCallback, @Nullable String searchString) {
    // searchString is ignored, because isSearchEnabled() turns search off for this list.
    RealmQuery<Event> realmQuery = getRealmHolder().getRealm().where(Event.class);

    if (categories != null && categories.length > 0) {
      realmQuery.in(ListUtils.getSimpleBindingPath(FilterKey.CATEGORY_IDS), categories);
    }

    // The dates are built in the callback of an asynchronous query, so resultCallback is called
    // later, not during loadData.
    RealmUtils.observeResults(realmQuery.findAllAsync(), events -> {
      // A set merges a date that comes from several events, so each date appears once.
      Set<Date> eventDates = new HashSet<>();

      for (Event event : events) {
        eventDates.add(event.getStartDate());
        eventDates.add(event.getEndDate());

        // Add all days between start and end date
        if (event.getStartDate() != null && event.getEndDate() != null) {
          // Only runs when both ends are known; an event with one end missing contributes just the
          // other date.
          eventDates.addAll(DateRanges.daysBetween(event.getStartDate(), event.getEndDate()));
        }
      }

      // A start or end date can be null and was added above; removing null keeps Collections.sort
      // from failing on a null Date.
      eventDates.remove(null);

      dates = new LinkedList<>(eventDates);
      Collections.sort(dates);

      resultCallback.onResult(dates);
    });
  }

  @Override public void initialize() {
    // Nothing to do here
  }

  @Override public void close() {
    // Nothing to do here
  }

  @Override protected RealmResultList<? extends RealmModel, ? extends Closeable2> getListStore() {
    return null;
  }
}

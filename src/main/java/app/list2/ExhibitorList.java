/*
 * Lists the Exhibitor and EventDate rows that match user-content ContactRecords whose
 * calendarLookupKey is greater than 0. loadData gathers the content ids of those records by type.
 * The private fillListInfo runs async Realm queries sorted by orderKey and wraps the results in a
 * MergedRealmList chosen by sortMode. The merge listener stores the merged list in items and
 * passes it to the callback, and the public fillListInfo then groups items into sections titled by
 * type. initialize must run before bindView, getLayoutId, onItemClick or close, because it creates
 * the helpers and both binders they use.
 */
package app.list2;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.action.PageManager;
import app.event.data.EventDate;
import app.event.data.EventDateRepository;
import app.exhibitor.cells.EventDateItemBinder;
import app.exhibitor.cells.ExhibitorCellBinder;
import app.list.BaseListFragment;
import app.realm.ContactRecord;
import app.realm2.UserContentType;
import app.realmlist.RealmResultList;
import app.settings.SponsorBannerProvider;

import app2.R;

import core.Closeable2;

import de.elmenex.messeapp.core.AnalyticsTracker;
import de.elmenex.messeapp.core.list.ListUtils;
import de.elmenex.messeapp.core.list.MergedRealmList;
import de.elmenex.messeapp.core.tools.CoreUtils;

import app.exhibitor.Exhibitor;
import app.exhibitor.ExhibitorPersistenceHelper;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.RealmModel;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import loader.DataLoader;
import loader.ListInfo;

import app.text.StringUtils;

public class ExhibitorList extends BaseListFragment<RealmModel> {

  public enum SortMode {
    ALL,
    EXHIBITOR,
    EVENT_DATE
  }

  /**
   * Last merged list handed over by the merge listener. It stays null until the first delivery,
   * and getTotalCount relies on that to choose between starting a load and returning the list's
   * size.
   */
  private List<RealmModel>             items;
  /**
   * Synchronous row count from the private fillListInfo, used as the total until items is
   * delivered.
   */
  private int                    count;
  private ExhibitorPersistenceHelper exhibitorPersistenceHelper;
  private EventDateRepository      eventQuery;
  private ExhibitorCellBinder      exhibitorRenderer;
  private EventDateItemBinder         eventRenderer;
  /**
   * Set through setSortMode by ExhibitorListBuilder.build. The private fillListInfo switches on
   * it, so it must be non-null before loadData runs, or the switch throws NullPointerException.
   */
  private SortMode                 sortMode;

  @Inject
  ExhibitorList(final PageManager pageManager, final SponsorBannerProvider sponsorBannerProvider) {
    super(pageManager, sponsorBannerProvider);
  }

  /**
   * Builds the results for the given ids and picks which of them go into the merged list. An empty
   * id list skips its query and leaves that results reference null. This method shares its name
   * with the public fillListInfo(ListInfo) below, which does something else.
   */
  @NonNull
  private MergedRealmList fillListInfo(final Realm                               realm,
                                        final List<String>                        exhibitorIds,
                                        final List<String>                        eventDateIds) {

    // count is reset and then summed over the queries shown for the sortMode.
    count = 0;
    RealmResults<Exhibitor> favoriteExhibitors = null;
    if (!exhibitorIds.isEmpty()) {
      final RealmQuery<Exhibitor> byID = realm.where(Exhibitor.class).in("realmId", exhibitorIds.toArray(new String[exhibitorIds.size()]));
      // Exhibitor rows are counted only in the modes that show them, ALL and EXHIBITOR. For
      // example, 3 matching exhibitors and 2 matching event dates give a count of 3 in EXHIBITOR,
      // 2 in EVENT_DATE and 5 in ALL.
      if (sortMode != SortMode.EVENT_DATE) {
        count += byID.count();
      }
      // count() runs synchronously on the query before findAllAsync, whose sorted results load in
      // the background. The async query runs whatever the sortMode.
      favoriteExhibitors = byID.sort("orderKey").findAllAsync();
    }

    RealmResults<EventDate> favoriteEvents = null;
    if (!eventDateIds.isEmpty()) {
      final RealmQuery<EventDate> byID = realm.where(EventDate.class).in("realmId", eventDateIds.toArray(new String[eventDateIds.size()]));
      if (sortMode != SortMode.EXHIBITOR) {
        count += byID.count();
      }
      favoriteEvents = byID.sort("orderKey").findAllAsync();
    }

    final MergedRealmList sections;
    switch (sortMode) {
      case EXHIBITOR:
        sections = new MergedRealmList(favoriteExhibitors);
        break;
      case EVENT_DATE:
        sections = new MergedRealmList(favoriteEvents);
        break;
      case ALL:
      // ALL, and any value not listed above, merges exhibitors first and then event dates.
      default:
        sections = new MergedRealmList(favoriteExhibitors,
                                       favoriteEvents);
    }
    return sections;
  }

  /**
   * Chooses the section heading from the item's runtime type. Any item that is neither an
   * Exhibitor nor an EventDate gets an empty title.
   */
  private static String sectionTitle(final RealmModel item) throws Exception {
    String title = "";
    if (item instanceof Exhibitor) {
      title = CoreUtils.getString(R.string.exhibitor_section_title);
    } else if (item instanceof EventDate) {
      title = CoreUtils.getString(R.string.event_date_section_title);
    }
    return title;
  }

  /**
   * Stores the list as items before notifying the callback, so getTotalCount and the public
   * fillListInfo see it. With a null callback, as passed by getTotalCount, the list is only
   * stored.
   */
  private void deliverResults(DataLoader.ResultCallback<RealmModel> resultCallback,
                              MergedRealmList result) {
    items = result;
    if (resultCallback != null) {
      resultCallback.onResult( result);
    }
  }

  /**
   * Hands the item to the binder for its runtime type. Any other type throws
   * IllegalArgumentException.
   */
  @Override
  public void bindView(View convertView, final RealmModel item) {
    if (item instanceof Exhibitor) {
      exhibitorRenderer.bind(convertView, (Exhibitor) item);
    } else if (item instanceof EventDate) {
      eventRenderer.bind(convertView, (EventDate) item);
    } else {
      throw new IllegalArgumentException("unsupported item class: " + item.getClass());
    }
  }

  /**
   * isAssignableFrom matches subclasses as well as the classes themselves, so both map to their
   * binder's layout. Any other class throws IllegalArgumentException.
   */
  @Override
  public int getLayoutId(final Class<? extends RealmModel> aClass) {
    if (Exhibitor.class.isAssignableFrom( aClass )) {
      return exhibitorRenderer.getLayoutId();
    } else if (EventDate.class.isAssignableFrom( aClass )) {
      return eventRenderer.getLayoutId();
    } else {
      throw new IllegalArgumentException("unsupported item class: " + aClass);
    }
  }

  /**
   * Unlike bindView, a click on any other item type is ignored without an error.
   */
  @Override
  public void onItemClick(final View view, final RealmModel item) {
    if (item instanceof Exhibitor) {
      exhibitorRenderer.onClick(view, (Exhibitor) item);
    } else if (item instanceof EventDate) {
      eventRenderer.onClick(view, (EventDate) item);
    }
  }

  void setSortMode(final SortMode sortMode) {
    this.sortMode = sortMode;
  }

  @Override
  protected String getScreenPath() {
    // Fills the favourite-list screen path template with "calendarEntry".
    return StringUtils.format(AnalyticsTracker.ScreenPath.FAVORITE_LIST_TEMPLATE.toString(), "calendarEntry");
  }

  /**
   * Appends the total in parentheses only when it is positive; a total of 4 gives "<title> (4)".
   * getTotalCount may start a load when it is called here.
   */
  @Override
  public String getTitle() {
    final long favoriteCount = getTotalCount();
    if (favoriteCount > 0) {
      return super.getTitle() + " (" + favoriteCount + ")";
    } else {
      return super.getTitle();
    }
  }

  /**
   * Results reach resultCallback only through the merge listener, so they can arrive after this
   * method has returned.
   */
  @Override
  public void loadData(final DataLoader.ResultCallback<RealmModel> resultCallback, @Nullable final String searchQuery) {

    final Realm                     realm     = getRealmHolder().getRealm();
    final RealmResults<ContactRecord> contactRecords = getRealmHolder().getUserContentRealm().where(ContactRecord.class)
                                                                                 .greaterThan("calendarLookupKey", 0)
                                                                                 .findAll();

    final List<String> exhibitorIds = new ArrayList<>();
    final List<String> eventDateIds = new ArrayList<>();
    // Records of any type other than EXHIBITOR or EVENT_DATE are skipped.
    for (final ContactRecord contactRecord : contactRecords) {
        if (UserContentType.EXHIBITOR == contactRecord.getType()) {
            exhibitorIds.add(contactRecord.getContentId());
        } else if (UserContentType.EVENT_DATE == contactRecord.getType()) {
            eventDateIds.add(contactRecord.getContentId());
        }
    }

    final MergedRealmList mergedRealmList = fillListInfo(realm,
            exhibitorIds,
            eventDateIds);

    // The lambda parameter named items shadows the field; deliverResults is what writes the list
    // to the field.
    mergedRealmList.setMergeListener(items -> deliverResults(resultCallback, items));
  }

  @Override
  public boolean isSearchEnabled() {
    return false;
  }

  /**
   * Both helpers are built from the main realm and the user-content realm of the realm holder, and
   * the binders receive them together with pageManager.
   */
  @Override
  public void initialize() {
    exhibitorPersistenceHelper = ExhibitorPersistenceHelper.builder()
                                                                  .setRealm(getRealmHolder().getRealm())
                                                                  .withUserContentRealm(getRealmHolder().getUserContentRealm())
                                                                  .build();
    eventQuery = EventDateRepository.builder()
                                       .setRealm(getRealmHolder().getRealm())
                                       .setMetaRealm(getRealmHolder().getUserContentRealm())
                                       .build();
    exhibitorRenderer = new ExhibitorCellBinder(pageManager, exhibitorPersistenceHelper);
    eventRenderer = new EventDateItemBinder(pageManager, eventQuery);
  }

  /**
   * Closes only the two helpers created by initialize.
   */
  @Override
  public void close() {
    exhibitorPersistenceHelper.close();
    eventQuery.close();
  }

  /**
   * Before the first merged list arrives, this starts a load with no callback and returns the
   * count that load computed synchronously. Afterwards it returns the size of the delivered list.
   * Each call made before the first delivery starts another load.
   */
  @Override
  public int getTotalCount() {
    if (items == null) {
      loadData(null, null);
      return count;
    } else {
      return items.size();
    }
  }

  @Override
  protected RealmResultList<? extends RealmModel,? extends Closeable2> getListStore() {
    return null;
  }

  /**
   * Builds the sections from items in FORCE_SECTIONS mode, taking each heading from sectionTitle.
   */
  @Override
  public void fillListInfo(final ListInfo suggestionList) {
    ListUtils.buildSections(suggestionList, items, ExhibitorList::sectionTitle, ListUtils.SectionMode.FORCE_SECTIONS);
  }
}

/*
 * Shows the exhibitors, events, event dates and news items linked to one person's PersonDetails
 * records, optionally narrowed to one person function, grouped into sections by type. loadData
 * gathers the linked IDs per model class, and collectRealmQueries turns them into sorted
 * asynchronous Realm queries inside a MergedRealmList. That list's merge listener stores the
 * result in items and passes it on. initialize must run first, because it creates the repositories
 * and per-type binders that binding, clicks and close rely on.
 */
package app.list;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.action.PageManager;
import core.Closeable2;
import app.event.data.Event;
import app.event.data.EventDate;
import app.event.data.EventDateRepository;
import app.exhibitor.Exhibitor;
import app.exhibitor.ExhibitorPersistenceHelper;
import app.exhibitor.cells.EventDateItemBinder;
import app.exhibitor.cells.ExhibitorCellBinder;
import app.exhibitor.cells.NewsItemBinder;
import app.exhibitor.cells.ScheduleItemBinder;
import loader.DataLoader;
import loader.ListInfo;
import app.persistence.PersonDetails;
import app.realmlist.RealmResultList;
import app.settings.SponsorBannerProvider;

import app2.R;

import de.elmenex.messeapp.core.list.ListUtils;
import de.elmenex.messeapp.core.list.MergedRealmList;
import de.elmenex.messeapp.core.tools.CoreUtils;
import de.elmenex.module.android.listengine.recycler.RecyclerListAdapter;
import de.elmenex.module.android.listengine.recycler.ItemActionBuilder;

import io.reactivex.Observable;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import news.NewsItem;
import news.NewsItemRepository;

public class RealmListAdapter extends BaseListFragment<RealmModel> {

    /**
     * Repositories over the main Realm and the user content Realm, created in initialize and
     * handed to the binders; close closes all three.
     */
    private ExhibitorPersistenceHelper exhibitorComponent;
    private EventDateRepository scheduleComponent;
    private NewsItemRepository sessionComponent;
    /**
     * Per-type binders whose names do not follow their types: personDelegate handles Exhibitor,
     * exhibitorDelegate handles Event, eventDelegate handles EventDate and productDelegate handles
     * NewsItem.
     */
    private ExhibitorCellBinder personDelegate;
    private EventDateItemBinder eventDelegate;
    private ScheduleItemBinder exhibitorDelegate;
    private NewsItemBinder productDelegate;

    /**
     * Last merged list delivered by the merge listener; it stays null until the first delivery,
     * and getBubbleCountDefault uses that to decide whether to preload.
     */
    private List<RealmModel> items;

    /**
     * Set by RealmListBuilder before loading; a null personFunction means PersonDetails are
     * filtered by person alone.
     */
    private String personId;
    private String personFunction;
    /**
     * Sum of the synchronous row counts from the latest collectRealmQueries run, so a count exists
     * before the asynchronous results arrive.
     */
    private int totalCount;

    @Inject
    RealmListAdapter(PageManager pageManager, SponsorBannerProvider provider) {
        super(pageManager, provider);
    }

    /**
     * Builds one query per model class that has IDs, adding its synchronous count to totalCount
     * and its sorted asynchronous results to the merged list. Empty ID lists, and classes other
     * than the four handled here, contribute nothing.
     */
    @NonNull
    private MergedRealmList collectRealmQueries(Realm realm, Map<Class<?>, List<String>> itemIds) {
        // Reset first so a repeated load does not add onto an earlier total.
        totalCount = 0;
        List queryResults = new ArrayList<>();
        for (Class<?> itemClass : itemIds.keySet()) {
            List<String> ids = itemIds.get(itemClass);
            if (ids.isEmpty()) {
                continue;
            }
            if (itemClass == Exhibitor.class) {
                RealmQuery<Exhibitor> listQuery = realm.where(Exhibitor.class)
                        .in("realmId", ids.toArray(new String[ids.size()]));
                // count counts matching rows, not IDs: IDs a, a and b with both rows present give
                // 2, and an ID with no row adds nothing. The long result is cast to int.
                totalCount = (int) (totalCount + listQuery.count());
                // findAllAsync returns at once and is filled in later, which is why results reach
                // the caller through the merge listener rather than a return value.
                queryResults.add(listQuery.sort("orderKey").findAllAsync());
            } else if (itemClass == Event.class) {
                RealmQuery<Event> listQuery = realm.where(Event.class)
                        .in("realmId", ids.toArray(new String[ids.size()]));
                totalCount = (int) (totalCount + listQuery.count());
                queryResults.add(listQuery.sort("orderKey").findAllAsync());
            } else if (itemClass == EventDate.class) {
                RealmQuery<EventDate> listQuery = realm.where(EventDate.class)
                        .in("realmId", ids.toArray(new String[ids.size()]));
                totalCount = (int) (totalCount + listQuery.count());
                queryResults.add(listQuery.sort("orderKey").findAllAsync());
            } else if (itemClass == NewsItem.class) {
                RealmQuery<NewsItem> listQuery = realm.where(NewsItem.class)
                        .in("realmId", ids.toArray(new String[ids.size()]));
                totalCount = (int) (totalCount + listQuery.count());
                queryResults.add(listQuery.sort("orderKey").findAllAsync());
            }
        }
        return new MergedRealmList(queryResults);
    }

    /**
     * Maps an item to its localized section heading for fillListInfo, and gives any other type an
     * empty title. It is called through the lambda handed to ListUtils.buildSections.
     */
    private static String sectionTitle(RealmModel item) throws Exception {
        if (item instanceof Exhibitor) {
            return CoreUtils.getString(R.string.sectionExhibitors);
        } else if (item instanceof Event) {
            return CoreUtils.getString(R.string.sectionEvents);
        } else if (item instanceof EventDate) {
            return CoreUtils.getString(R.string.sectionEventDates);
        } else if (item instanceof NewsItem) {
            return CoreUtils.getString(R.string.sectionNews);
        } else {
            return "";
        }
    }

    /**
     * Stores the list before calling back, so the bubble count and fillListInfo see the same data.
     * A null callback, as passed by getBubbleCountDefault, only stores it.
     */
    private void deliverResult(DataLoader.ResultCallback callback, MergedRealmList data) {
        items = data;
        if (callback != null) {
            //noinspection unchecked
            callback.onResult(data);
        }
    }

    @Override
    public boolean isSelectionEnabled() {
        return false;
    }

    /**
     * Dispatches to the binder for the item's type. Only the four types that collectRealmQueries
     * queries are accepted; anything else throws.
     */
    @Override
    public void bindView(View view, RealmModel item) {
        if (item instanceof Exhibitor) {
            personDelegate.bind(view, (Exhibitor) item);
        } else if (item instanceof Event) {
            exhibitorDelegate.bind(view, (Event) item);
        } else if (item instanceof EventDate) {
            eventDelegate.bind(view, (EventDate) item);
        } else if (item instanceof NewsItem) {
            productDelegate.bind(view, (NewsItem) item);
        } else {
            throw new IllegalArgumentException("unsupported item class: " + item.getClass());
        }
    }

    @Override
    public int getLayoutId(Class<? extends RealmModel> clazz) {
        // isAssignableFrom lets subclasses of the model classes map to the same layout as the
        // class itself.
        if (Exhibitor.class.isAssignableFrom(clazz)) {
            return personDelegate.getLayoutId();
        } else if (Event.class.isAssignableFrom(clazz)) {
            return exhibitorDelegate.getLayoutId();
        } else if (EventDate.class.isAssignableFrom(clazz)) {
            return eventDelegate.getLayoutId();
        } else if (NewsItem.class.isAssignableFrom(clazz)) {
            return productDelegate.getLayoutId();
        }
        throw new IllegalArgumentException("unsupported item class: " + clazz);
    }

    @Override
    public int addBadge(ItemActionBuilder config, RealmModel item) {
        if (item instanceof Exhibitor) {
            return personDelegate.getOptionsCount(config, (Exhibitor) item);
        } else if (item instanceof Event) {
            return 0;
        } else if (item instanceof EventDate) {
            return eventDelegate.getOptionsCount(config, (EventDate) item);
        } else if (item instanceof NewsItem) {
            return productDelegate.populateMenu(config, (NewsItem) item);
        }
        return 0;
    }

    @Override
    public void onItemClick(View view, RealmModel item) {
        // Unlike bindView, this method ignores unknown types instead of rejecting them.
        if (item instanceof Exhibitor) {
            personDelegate.onClick(view, (Exhibitor) item);
        } else if (item instanceof Event) {
            exhibitorDelegate.openDetail(view, (Event) item);
        } else if (item instanceof EventDate) {
            eventDelegate.onClick(view, (EventDate) item);
        } else if (item instanceof NewsItem) {
            productDelegate.onItemClick(view, (NewsItem) item);
        }
    }

    @Override
    public void onItemAction(int position, RealmModel item, RecyclerListAdapter.ActionCallback itemAction) {

        // Forwards the selected position and the action callback to the binder for the item's
        // type.
        if (item instanceof Exhibitor) {
            personDelegate.onOptionSelected(position, (Exhibitor) item, itemAction);
        } else if (item instanceof Event) {
            // events have no item actions
        } else if (item instanceof EventDate) {
            eventDelegate.onOptionSelected(position, (EventDate) item, itemAction);
        } else if (item instanceof NewsItem) {
            productDelegate.onItemAction(position, (NewsItem) item, itemAction);
        }
    }

    void setPersonFunction(String personFunction) {
        this.personFunction = personFunction;
    }

    void setPersonId(String personId) {
        this.personId = personId;
    }

    @Override
    public void loadData(DataLoader.ResultCallback<RealmModel> callback, @Nullable String query) {
        Realm realm = getRealmHolder().getRealm();
        Map<Class<?>, List<String>> itemIds = new HashMap<>();
        // collect the ids of all items linked to the person
        RealmQuery<PersonDetails> queryC = realm.where(PersonDetails.class).equalTo(ListUtils.joinPath("person", "realmId"), personId);
        // Adds the function filter only when one is set; with null, every PersonDetails of the
        // person is included.
        if (personFunction != null) {
            queryC.equalTo(ListUtils.joinPath("personFunction", "realmId"), personFunction);
        }
        // Each record's reactions yield exhibitor IDs, its tags event IDs, its attachments event
        // date IDs and its shared items news IDs. Lists from several records are concatenated, so
        // an ID can appear twice yet still matches only one row.
        for (PersonDetails personInfo : queryC.findAll()) {
            // The list for a class is created on first use even if this record adds nothing to it;
            // collectRealmQueries skips such empty lists.
            List<String> exhibitorIds = itemIds.get(Exhibitor.class);
            if (exhibitorIds == null) {
                itemIds.put(Exhibitor.class, (exhibitorIds = new ArrayList<>()));
            }
            // blockingGet just gathers the mapped IDs on the calling thread, since the source is
            // an iterable already in hand.
            exhibitorIds.addAll(Observable.fromIterable(personInfo.getReactions())
                    .map(Exhibitor::getId)
                    .toList()
                    .blockingGet());
            List<String> eventIds = itemIds.get(Event.class);
            if (eventIds == null) {
                itemIds.put(Event.class, (eventIds = new ArrayList<>()));
            }
            eventIds.addAll(Observable.fromIterable(personInfo.getTags())
                    .map(Event::getId)
                    .toList()
                    .blockingGet());
            List<String> eventDateIds = itemIds.get(EventDate.class);
            if (eventDateIds == null) {
                itemIds.put(EventDate.class, (eventDateIds = new ArrayList<>()));
            }
            eventDateIds.addAll(Observable.fromIterable(personInfo.getAttachments())
                    .map(EventDate::getId)
                    .toList()
                    .blockingGet());
            List<String> productIds = itemIds.get(NewsItem.class);
            if (productIds == null) {
                itemIds.put(NewsItem.class, (productIds = new ArrayList<>()));
            }
            productIds.addAll(Observable.fromIterable(personInfo.getSharedItems())
                    .map(NewsItem::getId)
                    .toList()
                    .blockingGet());
        }
        MergedRealmList data = collectRealmQueries(realm, itemIds);
        // The listener is the only path by which data reaches items and the callback.
        data.setMergeListener(merged -> deliverResult(callback, merged));
    }

    @Override
    public void initialize() {
        // Both Realms come from the inherited holder, and each repository is given both.
        Realm realm = getRealmHolder().getRealm();
        Realm metaRealm = getRealmHolder().getUserContentRealm();
        exhibitorComponent = ExhibitorPersistenceHelper.builder()
                .setRealm(realm)
                .withUserContentRealm(metaRealm)
                .build();
        scheduleComponent = EventDateRepository.builder()
                .setRealm(realm)
                .setMetaRealm(metaRealm)
                .build();
        sessionComponent = NewsItemRepository.builder()
                .setRealm(realm)
                .setMetaRealm(metaRealm)
                .build();
        // All binders share the inherited pageManager; the event binder takes no repository.
        personDelegate = new ExhibitorCellBinder(pageManager, exhibitorComponent);
        exhibitorDelegate = new ScheduleItemBinder(pageManager);
        eventDelegate = new EventDateItemBinder(pageManager, scheduleComponent);
        productDelegate = new NewsItemBinder(pageManager, sessionComponent);
    }

    /**
     * Closes only the three repositories. Calling this before initialize throws a
     * NullPointerException.
     */
    @Override
    public void close() {
        exhibitorComponent.close();
        scheduleComponent.close();
        sessionComponent.close();
    }

    @Override
    protected String getRegistrationKey() {
        return "";
    }

    @Override
    public int getBubbleCountDefault() {
        // Before the first delivery, this starts a load with no callback and returns the
        // synchronous totalCount. For example, 2 matching exhibitors and 1 news item give 3 while
        // the queries are still running. After a delivery, the merged list's size is used.
        if (items == null) {
            //pre-load so we do have our count
            loadData(null, null);
            return totalCount;
        }
        return items.size();
    }

    @Override
    protected RealmResultList<? extends RealmModel, ? extends Closeable2> getListStore() {
        // No list store is used here; data comes from loadData and the merged list instead.
        return null;
    }

    @Override
    public void fillListInfo(ListInfo info) {
        // Builds forced sections over items, each titled by sectionTitle from the item's type.
        ListUtils.buildSections(info, items, item -> sectionTitle(item), ListUtils.SectionMode.FORCE_SECTIONS);
    }
}

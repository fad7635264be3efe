/*
 * Shows everything tied to one person in one function: the exhibitors, events, event dates and
 * news items that have a personBinding matching both ids. loadData starts four async Realm
 * queries, merges them into one MergedRealmList, and when the merge fires it stores the list and
 * hands it to the callback. bindView, onItemClick and getLayoutId pick one of four binders by item
 * class. initialize() creates those binders and the repositories they use, and close() releases
 * the repositories. setPerson and setPersonFunction must be called before loadData, because every
 * query binds their values.
 */
package person;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.action.PageManager;
import app.event.data.Event;
import app.event.data.EventDate;
import app.event.data.EventDateRepository;
import app.event.data.EventRepository;
import app.exhibitor.cells.EventDateItemBinder;
import app.exhibitor.cells.ExhibitorCellBinder;
import app.exhibitor.cells.NewsItemBinder;
import app.exhibitor.cells.ScheduleItemBinder;
import app.list.BaseListFragment;
import app.realmlist.RealmResultList;
import app.settings.SponsorBannerProvider;

import loader.DataLoader;
import loader.ListInfo;

import de.elmenex.messeapp.core.list.MergedRealmList;

import core.Closeable2;

import io.realm.Realm;
import io.realm.RealmModel;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import news.NewsItem;
import news.NewsItemRepository;

import app.exhibitor.Exhibitor;
import app.exhibitor.ExhibitorPersistenceHelper;

public class PersonListEngine extends BaseListFragment<RealmModel> {

    /**
     * realmId of the person, bound as $0 in each section query.
     */
    private String person;
    /**
     * realmId of the person function, bound as $1 in each section query.
     */
    private String personFunction;

    private ExhibitorPersistenceHelper exhibitorPersistenceHelper;
    private EventRepository bindingRepository;
    private EventDateRepository personBindingRepository;
    private NewsItemRepository contentRepository;
    private ExhibitorCellBinder personItemAdapter;
    private ScheduleItemBinder personSectionAdapter;
    private EventDateItemBinder personFunctionAdapter;
    private NewsItemBinder newsAdapter;

    /**
     * The last merged list delivered; fillListInfo reads its size, so a merge must have happened
     * first.
     */
    private List<RealmModel> items;

    @Inject
    PersonListEngine(PageManager dataSource, SponsorBannerProvider configProvider) {
        super(dataSource, configProvider);
    }

    @NonNull
    private MergedRealmList buildSectionList(Realm realm) {
        // Raw list because the four result sets have different element types. Sections are added
        // as exhibitors, events, event dates, then news items.
        List results = new ArrayList<>();
        // The subquery counts the bindings in which both the person and the function match
        // together. An exhibitor with one binding (p1, f2) and another binding (p2, f1) fails for
        // p1/f1, while a single binding (p1, f1) passes. Each section is sorted by orderKey, and
        // findAllAsync loads in the background, which is why the results are consumed through the
        // merge listener.
        results.add(realm.where(Exhibitor.class)
                .rawPredicate("SUBQUERY(personBindings, $b, $b.person.realmId == $0 AND $b.personFunction.realmId == $1).@count > 0", person, personFunction)
                .sort("orderKey").findAllAsync());

        results.add(realm.where(Event.class)
                .rawPredicate("SUBQUERY(personBindings, $b, $b.person.realmId == $0 AND $b.personFunction.realmId == $1).@count > 0", person, personFunction)
                .sort("orderKey").findAllAsync());

        results.add(realm.where(EventDate.class)
                .rawPredicate("SUBQUERY(personBindings, $b, $b.person.realmId == $0 AND $b.personFunction.realmId == $1).@count > 0", person, personFunction)
                .sort("orderKey").findAllAsync());

        results.add(realm.where(NewsItem.class)
                .rawPredicate("SUBQUERY(personBindings, $b, $b.person.realmId == $0 AND $b.personFunction.realmId == $1).@count > 0", person, personFunction)
                .sort("orderKey").findAllAsync());

        return new MergedRealmList(results);
    }

    private void addSectionItems(DataLoader.ResultCallback callback, MergedRealmList items) {
        // Stored before delivery, so a size read after the callback reflects this list.
        this.items = items;
        callback.onResult(items);
    }

    @Override
    public void bindView(View view, RealmModel item) {
        // Each item must be one of the four model types; any other type throws instead of leaving
        // the view unbound.
        if (item instanceof Exhibitor) {
            personItemAdapter.bind(view, (Exhibitor)item);

        } else if (item instanceof Event) {
            personSectionAdapter.bind(view, (Event)item);

        } else if (item instanceof EventDate) {
            personFunctionAdapter.bind(view, (EventDate)item);

        } else if (item instanceof NewsItem) {
            newsAdapter.bind(view, (NewsItem)item);

        } else {
            throw new IllegalArgumentException("unsupported item class: " + item.getClass());
        }
    }

    @Override
    public void onItemClick(View view, RealmModel item) {
        // Unlike bindView, a click on an unsupported type is silently ignored.
        if (item instanceof Exhibitor) {
            personItemAdapter.onClick(view, (Exhibitor)item);

        } else if (item instanceof Event) {
            personSectionAdapter.openDetail(view, (Event)item);

        } else if (item instanceof EventDate) {
            personFunctionAdapter.onClick(view, (EventDate)item);

        } else if (item instanceof NewsItem) {
            newsAdapter.onItemClick(view, (NewsItem)item);
        }
    }

    void setPersonFunction(String personFunction) {
        this.personFunction = personFunction;
    }

    @Override
    public int getLayoutId(Class<? extends RealmModel> itemClass) {
        // isAssignableFrom also accepts subclasses of the model classes, so they map to the same
        // layout.
        if (Exhibitor.class.isAssignableFrom(itemClass)) {
            return personItemAdapter.getLayoutId();

        } else if (Event.class.isAssignableFrom(itemClass)) {
            return personSectionAdapter.getLayoutId();

        } else if (EventDate.class.isAssignableFrom(itemClass)) {
            return personFunctionAdapter.getLayoutId();

        } else if (NewsItem.class.isAssignableFrom(itemClass)) {
            return newsAdapter.getLayoutId();
        }

        throw new IllegalArgumentException("unsupported item class: " + itemClass);
    }

    void setPerson(String person) {
        this.person = person;
    }

    @Override
    public void loadData(final DataLoader.ResultCallback<RealmModel> callback, @Nullable String filterTerm) {
        // filterTerm is ignored here, in line with isSearchEnabled returning false. Every call
        // builds new queries and a new merged list.
        buildSectionList(getRealmHolder().getRealm()).setMergeListener(items -> addSectionItems(callback, items));
    }

    @Override
    public void initialize() {
        // The main content realm and the user content realm are both passed to every helper built
        // below.
        Realm realm = getRealmHolder().getRealm();
        Realm cacheRealm = getRealmHolder().getUserContentRealm();

        exhibitorPersistenceHelper = ExhibitorPersistenceHelper.builder()
                .setRealm(realm)
                .withUserContentRealm(cacheRealm)
                .build();

        bindingRepository = EventRepository.builder()
                .setRealm(realm)
                .setMetaRealm(cacheRealm)
                .build();

        personBindingRepository = EventDateRepository.builder()
                .setRealm(realm)
                .setMetaRealm(cacheRealm)
                .build();

        contentRepository = NewsItemRepository.builder()
                .setRealm(realm)
                .setMetaRealm(cacheRealm)
                .build();

        // The binders need the helpers built above, so these lines must come after them.
        personItemAdapter = new ExhibitorCellBinder(dataSource, exhibitorPersistenceHelper);
        personSectionAdapter = new ScheduleItemBinder(dataSource);
        personFunctionAdapter = new EventDateItemBinder(dataSource, personBindingRepository);
        newsAdapter = new NewsItemBinder(dataSource, contentRepository);
    }

    @Override
    protected RealmResultList<? extends RealmModel, ? extends Closeable2> getListStore() {
        return null;
    }

    @Override
    public void close() {
        // Releases the four objects opened in initialize(), so initialize() must have run first.
        exhibitorPersistenceHelper.close();
        bindingRepository.close();
        personBindingRepository.close();
        contentRepository.close();
    }

    @Override
    public void fillListInfo(ListInfo info) {
        info.itemCount = items.size();
    }

    @Override
    public boolean isSearchEnabled() {
        return false;
    }

    @Override
    protected String getScreenPath() {
        return null;
    }
}

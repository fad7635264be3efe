/*
 * Static helpers over a Realm database for user content and categories. ContactRecord rows are
 * keyed by a UserContentType name plus a content id and hold viewed, favorite, note and scheduled
 * state. The query helpers filter those rows by the stored "typeString" field and turn the results
 * into id lists or arrays by blocking on an RxJava pipeline, so they run synchronously on the
 * caller's thread. Category helpers follow parent links upward to build id sets and dotted paths.
 * The observe methods attach a one-shot change listener on the UI thread and deliver the results
 * on the main looper.
 */
package app.realm2;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.NonNull;

import app.badge.Category;
import app.badge.CategoryPersistence;
import app.badge.CategoryRef;
import app.badge.CategoryType;
import io.reactivex.functions.BiConsumer;
import io.reactivex.functions.Consumer;
import app.customentity.CustomEntity;
import app.model.Entity;
import app.event.data.Event;
import app.event.data.EventDate;
import app.exhibitor.Exhibitor;
import app.persistence.Person;
import app.product.Product;
import io.reactivex.Observable;
import app.realm.ContactRecord;
import app.realm.FavoriteSession;
import app.realm.RealmHelper;
import app.text.StringUtils;
import app.trademark.Trademark;
import app2.App;
import de.elmenex.messeapp.core.tools.CoreUtils;
import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmList;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.RealmModel;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import news.NewsItem;

public final class RealmUtils {

    private static final String TAG = "RealmUtils";

    /**
     * Array form of getViewedIds, for query arguments that take String[]; no matches gives a
     * zero-length array.
     */
    public static String[] getViewedIdArray(Realm r, UserContentType ct) {
        List<String> viewed = getViewedIds(r, ct);
        return viewed.toArray(new String[0]);
    }

    /**
     * Content ids of every record of this type whose viewed flag is set, in result order.
     * blockingGet returns at once because fromIterable over findAll results emits synchronously on
     * this thread.
     */
    public static List<String> getViewedIds(Realm r, UserContentType ct) {
        return Observable.fromIterable(r.where(ContactRecord.class)
                        .equalTo("typeString", ct.name())
                        .equalTo("viewed", true)
                        .findAll())
                .map(ContactRecord::getContentId)
                .toList()
                .blockingGet();
    }

    /**
     * For each given id of this type that has a parent, this collects the parent's id. It then
     * recurses with those ids as categoryId values, and appends each level's results. The
     * recursion ends once no matched category has a parent. Duplicates are kept.
     */
    public static List<String> getChildCategoryIds(Realm r, List<String> categoryIds, CategoryType type) {
        // Only categories of the requested type match, and the in filter needs an array, so the
        // incoming id list is copied to String[].
        List<String> parentCats = Observable.fromIterable(r.where(Category.class)
                        .equalTo("categoryTypeName", type.name())
                        .in("categoryId", categoryIds.toArray(new String[categoryIds.size()]))
                        .findAll())
                .filter(RealmUtils::hasParentCategory)
                .map(RealmUtils::getParentName)
                .toList()
                .blockingGet();
        // An empty level ends the recursion. Example: for ids [a], where a's parent is p and p has
        // no parent, level one gives [p] and level two gives [], so the result is [p].
        if (parentCats.isEmpty()) {
            return parentCats;
        } else {
            // Deeper levels are appended after this level's ids, so nearer ancestors come first.
            parentCats.addAll(getChildCategoryIds(r, parentCats, type));
            return parentCats;
        }
    }

    /**
     * Maps a content type to the Realm model class stored for it. The double cast through raw
     * Class lets one method return the caller's bound type T unchecked. CATEGORY, ARTICLE and
     * EDITION have no case here, so they reach the default and throw.
     */
    public static <T extends RealmModel & Entity> Class<T> getEntityClass(UserContentType ct) {
        switch (ct) {
            case EXHIBITOR:
                return (Class<T>) (Class) Exhibitor.class;
            case EVENT:
                return (Class<T>) (Class) Event.class;
            case EVENT_DATE:
                return (Class<T>) (Class) EventDate.class;
            case PERSON:
                return (Class<T>) (Class) Person.class;
            case PRODUCT:
                return (Class<T>) (Class) Product.class;
            case TRADEMARK:
                return (Class<T>) (Class) Trademark.class;
            case NEWS_ITEM:
                return (Class<T>) (Class) NewsItem.class;
            case CUSTOM_ENTITY:
                return (Class<T>) (Class) CustomEntity.class;
            default:
                throw new IllegalArgumentException("unknown user content type: " + ct.name());
        }
    }

    /**
     * Holds one entry per configured topic date, each counted by its own countScheduledOn query.
     * Dates with nothing scheduled map to 0, and repeated dates in the settings collapse into one
     * key.
     */
    public static Map<Date, Long> countScheduledByDate(final Realm r, final UserContentType type) {
        Map<Date, Long> countMap = new HashMap<>();
        for (Date d : App.component.appSettings().getStorageConfig().getTopicDates()) {
            countMap.put(d, countScheduledOn(r, type, d));
        }
        return countMap;
    }

    /**
     * The lookup predicate keeps only records of the requested type. A record is created only on a
     * miss with create true, so with create false a miss returns null. Try-with-resources closes
     * the helper before returning.
     */
    public static ContactRecord findUserContent(Realm r, UserContentType type, String value, boolean create) {
        try (RealmHelper helper = RealmHelper.builder().setRealm(r).build()) {
            ContactRecord record = helper.findUserContent(value, c -> isOfType(type, c));
            if (record == null && create) {
                record = createUserContent(r, type, value);
            }
            return record;
        }
    }

    /**
     * The type comes from the entity's runtime class, so a subclass of a known model resolves to
     * that model's type. A null entity returns null without querying.
     */
    public static <T extends RealmModel & Entity> ContactRecord findUserContentOf(Realm r, T entity, boolean create) {
        if (entity == null) {
            return null;
        }
        UserContentType type = getTypeForEntityClass((Class<T>) entity.getClass());
        return findUserContent(r, type, entity.getId(), create);
    }

    /**
     * Reverse of getEntityClass. It tests isAssignableFrom in a fixed order so that Realm proxy
     * subclasses of a model still match, and the first matching branch wins.
     */
    public static <T extends RealmModel & Entity> UserContentType getTypeForEntityClass(Class<T> clazz) {
        if (Exhibitor.class.isAssignableFrom(clazz)) {
            return UserContentType.EXHIBITOR;
        } else if (Event.class.isAssignableFrom(clazz)) {
            return UserContentType.EVENT;
        } else if (EventDate.class.isAssignableFrom(clazz)) {
            return UserContentType.EVENT_DATE;
        } else if (Person.class.isAssignableFrom(clazz)) {
            return UserContentType.PERSON;
        } else if (Product.class.isAssignableFrom(clazz)) {
            return UserContentType.PRODUCT;
        } else if (Trademark.class.isAssignableFrom(clazz)) {
            return UserContentType.TRADEMARK;
        } else if (NewsItem.class.isAssignableFrom(clazz)) {
            return UserContentType.NEWS_ITEM;
        } else if (CustomEntity.class.isAssignableFrom(clazz)) {
            return UserContentType.CUSTOM_ENTITY;
        } else {
            throw new IllegalArgumentException("unknown entity class : " + clazz.getCanonicalName());
        }
    }

    /**
     * Every start position of query in input, overlapping ones included, because each search
     * resumes one past the previous hit. For input "aaa" and query "aa" the result is [0, 1].
     */
    private static List<Integer> indexesOf(String input, String query) {
        List<Integer> result = new ArrayList<>();
        int idx = input.indexOf(query);
        while (idx >= 0) {
            result.add(idx);
            idx = input.indexOf(query, idx + 1);
        }
        return result;
    }

    /**
     * The realm id is the type name, a slash and the value, so EXHIBITOR and "42" give
     * "EXHIBITOR/42". The method returns what helper.save hands back, not the unsaved instance.
     */
    public static ContactRecord createUserContent(Realm r, UserContentType type, String value) {
        try (RealmHelper helper = RealmHelper.builder().setRealm(r).build()) {
            ContactRecord record = new ContactRecord();
            record.setRealmId(type.name() + "/" + value);
            record.setType(type);
            record.setContentId(value);
            record = helper.save(record);
            return record;
        }
    }

    /**
     * Batch form of createUserContent: it uses the same id scheme and writes all records in one
     * saveAll call, returning that call's result.
     */
    public static List<ContactRecord> createUserContents(Realm r, UserContentType type, Collection<String> values) {
        try (RealmHelper helper = RealmHelper.builder().setRealm(r).build()) {
            List<ContactRecord> records = new ArrayList<>();
            for (String value : values) {
                ContactRecord record = new ContactRecord();
                record.setRealmId(type.name() + "/" + value);
                record.setType(type);
                record.setContentId(value);
                records.add(record);
            }
            return helper.saveAll(records);
        }
    }

    /**
     * Depth-first search over the category and its children that returns true as soon as any
     * enabled ref in the subtree has an id in catIds. A category whose only matching ref is
     * disabled does not count.
     */
    public static boolean hasMatchingCategory(Category category, Set<String> catIds) {
        // check own categories
        for (CategoryRef ref : category.getRefs()) {
            if (!ref.isEnabled()) {
                continue;
            }
            if (catIds.contains(ref.getId())) {
                return true;
            }
        }

        // check children
        for (Category child : category.getChildren()) {
            if (hasMatchingCategory(child, catIds)) {
                return true;
            }
        }

        return false;
    }

    public static <T extends RealmModel & Entity> boolean isFavorited(Realm r, T entity) {
        if (entity == null) return false;
        // Passing create false keeps this a pure read, so checking an entity never seen before
        // writes no record.
        final ContactRecord record = RealmUtils.findUserContentOf(r, entity, false);
        return record != null && record.isFavorite();
    }

    /**
     * Whether a news item carries more than its text: links, persons or attached files, which its
     * detail page shows as extra blocks. The item is read as the topic realm r stores it.
     */
    public static boolean hasAdditionalInfo(Realm r, NewsItem item) {
        if (item == null) return false;
        return !isEmpty(item.getLinks()) || !isEmpty(item.getPersonBindings()) || !isEmpty(item.getItemsRelation());
    }

    /**
     * Null counts as empty, so a relation the model never filled means no extra info.
     */
    private static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * Builds the linked-field path that countScheduledOn and queryScheduledIds query on.
     */
    public static String joinWithDots(String... values) {
        return CoreUtils.joinStrings(".", values);
    }

    /**
     * When both callbacks are set, the tagged listener wins; observeResultsWithTag and
     * observeResults each pass one and leave the other null. An exception thrown by the callback
     * is logged and swallowed, so it does not propagate out of the posted runnable.
     */
    private static void notifyListener(
            BiConsumer changeListener,
            List results,
            String tag,
            Consumer consumer) {
        try {
            if (changeListener != null) {
                changeListener.accept(results, tag);
            } else if (consumer != null) {
                consumer.accept(results);
            }
        } catch (Exception e) {
            Log.e(TAG, "error in realm results change listener", e);
        }
    }

    /**
     * These one-line helpers serve as method references for the Rx operators and lookup predicates
     * in this class, whose functional methods declare throws Exception.
     */
    private static boolean matchesCategoryType(CategoryType type, Category c) throws Exception {
        return c.getType() == type;
    }

    private static RealmList<FavoriteSession> getTopicList(ContactRecord c) throws Exception {
        return c.getScheduledTopicDays();
    }

    private static Date getSessionDate(FavoriteSession s) throws Exception {
        return s.getDate();
    }

    private static boolean hasParentCategory(Category c) throws Exception {
        return c.getParentCategory() != null;
    }

    /**
     * Only called after hasParentCategory has passed, so the parent is non-null here.
     */
    private static String getParentName(Category c) throws Exception {
        return c.getParentCategory().getCategoryId();
    }

    private static boolean isOfType(UserContentType type, ContactRecord c) throws Exception {
        return c.getType() == type;
    }

    /**
     * Returns the given ids followed by the collected ancestor ids, so the input always leads.
     * Example: [a] with the chain a to p to q gives [a, p, q].
     */
    public static String[] expandCategoryIds(final Realm r, List<String> categoryIds, final CategoryType type) {
        // Copies the list so the caller's list is not appended to.
        List<String> allCategoryIds = new ArrayList<>(categoryIds);
        List<String> children = getChildCategoryIds(r, allCategoryIds, type);
        allCategoryIds.addAll(children);
        return allCategoryIds.toArray(new String[allCategoryIds.size()]);
    }

    /**
     * Counts records of this type that have at least one scheduled day whose date equals date
     * exactly; a linked-field condition matches when any element of the list satisfies it.
     */
    public static Long countScheduledOn(final Realm r, final UserContentType type, final Date date) {
        return r.where(ContactRecord.class)
                .equalTo("typeString", type.name())
                .equalTo(RealmUtils.joinWithDots("scheduledTopicDays", "date"), date)
                .count();
    }

    /**
     * Runs at once on the main thread and otherwise posts to the main looper, so the runnable
     * always ends up on the UI thread. A posted runnable runs after this method returns.
     */
    private static void runOnUiThread(Runnable runnable) {
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * Same as observeResults, but the tag is handed back with the results, so one listener can
     * tell several queries apart.
     */
    public static <T extends RealmModel> void observeResultsWithTag(
            @NonNull final RealmResults<T> results, final String tag,
            @NonNull final BiConsumer<List<T>, String> changeListener) {
        observeResultsInternal(results, tag, null, changeListener);
    }

    private static <T extends RealmModel> void observeResultsInternal(
            @NonNull final RealmResults<T> results, final String tag,
            final Consumer<List<T>> consumer,
            final BiConsumer<List<T>, String> changeListener) {
        final Thread thread = Thread.currentThread();
        final Thread uiThread = Looper.getMainLooper().getThread();
        // Realm change listeners need a looper thread, so any other thread gets an
        // IllegalStateException before anything is registered.
        if (uiThread != thread) {
            throw new IllegalStateException("this method must be called on the ui thread");
        }
        results.addChangeListener(new RealmChangeListener<RealmResults<T>>() {
            @Override
            public void onChange(@NonNull RealmResults<T> snapshot) {
                // The listener removes itself on the first change, so the callback fires once, for
                // example when an async query finishes loading; later changes are not reported.
                results.removeChangeListener(this);
                Log.d(TAG, "realm results loaded, call change listener");
                // Passes the original results object rather than the snapshot argument.
                postToListener(consumer, changeListener, results, tag);
            }
        });
    }

    public static <T extends RealmModel> void observeResults(
            @NonNull final RealmResults<T> results,
            @NonNull final Consumer<List<T>> consumer) {
        observeResultsInternal(results, null, consumer, null);
    }

    /**
     * Merges half-open ranges that arrive sorted by start: a new range starting at or before the
     * last range's end extends that range to the new end. Example: last (0, 21) and new (5, 26)
     * become (0, 26), while a new (30, 51) is appended.
     */
    private static void addMergedRange(List<Pair<Integer, Integer>> mergedRanges, Pair<Integer, Integer> newRange) {
        if (mergedRanges.isEmpty()) {
            mergedRanges.add(newRange);
        } else {
            final int lastItemIndex = mergedRanges.size() - 1;
            Pair<Integer, Integer> lastInList = mergedRanges.get(lastItemIndex);
            if (newRange.first <= lastInList.second) {
                Pair<Integer, Integer> replacement = new Pair<>(lastInList.first, newRange.second);
                mergedRanges.set(lastItemIndex, replacement);
            } else {
                mergedRanges.add(newRange);
            }
        }
    }

    /**
     * Builds a key for alphabetical sections: the normalized, lower-cased whole value, with "#" in
     * front when its first char lies outside a to z and is not already "#". A title starting with
     * "3" gets the prefix; an empty normalized result gives "#" and null gives null.
     */
    public static String getSectionKey(String value) {
        if (value == null) return null;
        String title = StringUtils.normalize(value).toLowerCase();
        if (title.isEmpty()) {
            return "#";
        }
        String firstChar = String.valueOf(title.charAt(0));
        if (!"#".equals(firstChar) && (firstChar.compareTo("a") < 0 || firstChar.compareTo("z") > 0)) {
            title = "#" + title;
        }

        return title;
    }

    private static List<Pair<Integer, Integer>> findUmlautContexts(String value) {
        // The TreeSet yields positions sorted and without duplicates. That order lets
        // addMergedRange compare each new window only with the last one.
        TreeSet<Integer> indexesSorted = new TreeSet<>();
        indexesSorted.addAll(RealmUtils.indexesOf(value, "Ä"));
        indexesSorted.addAll(RealmUtils.indexesOf(value, "Ö"));
        indexesSorted.addAll(RealmUtils.indexesOf(value, "Ü"));
        List<Pair<Integer, Integer>> mergedRanges = new ArrayList<>();
        for (Integer index : indexesSorted) {
            // Each window spans up to 20 chars before and after the hit, clipped to the string.
            // Example: in a 100-char string, hits at 10 and 25 give (0, 31) and (5, 46), which
            // merge into (0, 46).
            int start = Math.max(index - 20, 0);
            int colEnd = Math.min(index + 20 + 1, value.length());

            // merge ranges if they overlap
            addMergedRange(mergedRanges, new Pair<>(start, colEnd));
        }
        return mergedRanges;
    }

    private static <T extends RealmModel> void postToListener(
            final Consumer<List<T>> consumer,
            final BiConsumer<List<T>, String> changeListener,
            @NonNull List<T> list, final String tag) {
        // Delivery always goes through runOnUiThread, whichever thread the change callback arrives
        // on.
        runOnUiThread(() -> notifyListener(changeListener, list, tag, consumer));
    }

    /**
     * Generates a composed name for the given category, including all parent categories and dots as
     * separators. If no category of the given type with the given name can be found, the given name
     * is returned.
     *
     * @param r      The realm instance.
     * @param name   The name of the category to look for.
     * @param type   The type of the category to look for.
     * @return The composed category name or the given name if no such category exists.
     */
    public static String getCategoryPath(Realm r, String name, CategoryType type) {
        try (CategoryPersistence cp = CategoryPersistence.builder().setRealm(r).build()) {
            Category category = cp.findCategory(name, c -> matchesCategoryType(type, c));
            if (category != null) {
                StringBuilder catPath = new StringBuilder(name);
                Category parent = category.getParentCategory();
                while (parent != null) {
                    // Each ancestor's title is prepended, so the root comes first, while the leaf
                    // keeps the given name. For example, name "b" under a parent titled "A" under
                    // a root titled "R" gives "R.A.b".
                    catPath.insert(0, parent.getTitle() + ".");
                    parent = parent.getParentCategory();
                }
                return catPath.toString();
            }
            return name;
        }
    }

    /**
     * The words of a text for a search index: runs of letters and digits, in order. Null gives an
     * empty list; the list is mutable, so callers can add further words.
     */
    public static List<String> indexesOf(String text) {
        List<String> words = new ArrayList<>();
        if (text == null) return words;
        // Splits on runs of anything that is not a Unicode letter or digit. A leading separator
        // yields an empty first token, which is dropped, so " foo-bar2 " gives [foo, bar2].
        for (String word : text.split("[^\\p{L}\\p{N}]+")) {
            if (!word.isEmpty()) words.add(word);
        }
        return words;
    }

    /**
     * Returns substrings of value around each capital Ä, Ö or Ü, one per merged window in text
     * order. Empty input, null input and text without those letters all give an empty list.
     */
    public static List<String> extractUmlautSnippets(String value) {
        List<String> snippets = new ArrayList<>();
        if (value == null || value.isEmpty()) return snippets;
        List<Pair<Integer, Integer>> mergedRanges = RealmUtils.findUmlautContexts(value);
        for (Pair<Integer, Integer> range : mergedRanges) {
            String snippet = value.substring(range.first, range.second);
            snippets.add(snippet);
        }
        return snippets;
    }

    public static List<Category> getRootCategories(final Realm r, final CategoryType type,
                                                   boolean excludeSyntheticCategories) {
        // Root categories are those with no parent. The returned list is the live RealmResults,
        // sorted by orderKey.
        final RealmQuery<Category> query = r.where(Category.class)
                .equalTo("categoryTypeName", type.name())
                .isNull("parentCategory");
        if (excludeSyntheticCategories) {
            query.equalTo("synthetic", false);
        }
        return query
                .sort("orderKey")
                .findAll();
    }

    /**
     * Finds records of this type that are either an active favorite (positive timestamp, not
     * deleted) or carry a non-empty note. The outer group makes the type filter apply to both
     * branches of the or.
     */
    public static RealmResults<ContactRecord> queryNotedFavorites(Realm r, UserContentType type) {
        return r.where(ContactRecord.class)
                .equalTo("typeString", type.name())
                .beginGroup()
                .beginGroup()
                .greaterThan("favoriteTimestamp", 0)
                .equalTo("favoriteDeleted", false)
                .endGroup()
                .or()
                .beginGroup()
                .isNotNull("notes")
                .isNotEmpty("notes")
                .endGroup()
                .endGroup()
                .findAll();
    }

    public static String[] getFavoriteIdArray(final Realm r, final UserContentType type) {
        List<String> ids = getFavoriteIds(r, type);
        return ids.toArray(new String[ids.size()]);
    }

    /**
     * A favorite counts only with a positive favoriteTimestamp and favoriteDeleted false, the same
     * test as the first branch of queryNotedFavorites.
     */
    public static List<String> getFavoriteIds(Realm r, UserContentType type) {
        return Observable.fromIterable(r.where(ContactRecord.class)
                        .equalTo("typeString", type.name())
                        .greaterThan("favoriteTimestamp", 0)
                        .equalTo("favoriteDeleted", false)
                        .findAll())
                .map(ContactRecord::getContentId)
                .toList()
                .blockingGet();
    }

    /**
     * Flattens every scheduled day of every matching record into its date, removes duplicates and
     * sorts in ascending Date order, giving the distinct days with anything scheduled for this
     * type.
     */
    public static List<Date> getScheduledDates(Realm r, final UserContentType type) {
        return Observable.fromIterable(r.where(ContactRecord.class)
                        .equalTo("typeString", type.name())
                        .isNotEmpty("scheduledTopicDays")
                        .findAll())
                .map(RealmUtils::getTopicList)
                .flatMap(Observable::fromIterable)
                .map(RealmUtils::getSessionDate)
                .distinct()
                .sorted()
                .toList()
                .blockingGet();
    }

    /**
     * A null date means any record with at least one scheduled day, whatever its date.
     */
    public static String[] getScheduledIdArray(final Realm r, final UserContentType type) {
        return getScheduledIdArrayOn(r, type, null);
    }

    public static String[] getScheduledIdArrayOn(final Realm r, final UserContentType type, final Date date) {
        List<String> ids = queryScheduledIds(r, type, date);
        return ids.toArray(new String[ids.size()]);
    }

    /**
     * With a date, keeps records that have a scheduled day on exactly that date; without one,
     * keeps records with any scheduled day. Each record contributes its content id once.
     */
    public static List<String> queryScheduledIds(Realm r, final UserContentType type, final Date date) {
        final RealmQuery<ContactRecord> query = r.where(ContactRecord.class).equalTo("typeString", type.name());
        if (date != null) {
            query.equalTo(joinWithDots("scheduledTopicDays", "date"), date);
        } else {
            query.isNotEmpty("scheduledTopicDays");
        }
        return Observable.fromIterable(query.findAll())
                .map(ContactRecord::getContentId)
                .toList()
                .blockingGet();
    }

}

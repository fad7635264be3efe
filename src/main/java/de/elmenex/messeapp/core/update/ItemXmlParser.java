package de.elmenex.messeapp.core.update;

import android.util.Log;

import androidx.annotation.Nullable;

import app.badge.Category;
import app.badge.CategoryPersistence;
import app.badge.CategoryRef;
import app.badge.CategoryType;
import app.links.NewsLink;
import app.localfile.LocalFileSummary;
import app.realm2.RealmUtils;
import app.text.StringUtils;

import de.elmenex.messeapp.core.tools.CoreUtils;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;

import java.io.IOException;
import java.io.Reader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Function;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import tags.Tag;

/**
 * Base of the item parsers (exhibitors, events, products, persons, ...): reads one XML file whose
 * item elements carry their fields as attributes and as child elements; child lists refer to items
 * of earlier imports by idref, the way TrademarkParser reads cats and products. The order is the
 * one TrademarkParser keeps: begin() marks the stores unconfirmed, every item is saved as it is
 * read, end() releases what stayed unconfirmed and closes the stores.
 */
public abstract class ItemXmlParser extends BaseXmlParser {

    /** Dates with a time of day; a date alone ("yyyy-MM-dd") means the whole day. */
    private static final String DATE_TIME = "yyyy-MM-dd'T'HH:mm:ss";
    private static final String DATE = "yyyy-MM-dd";

    protected final Realm realm;
    protected CategoryPersistence categoryLookup;
    /** The ids of the items that the file lists; deleteUnparsed removes the stored ones it no longer lists. */
    protected final Set<String> parsedIds = new HashSet<>();

    protected interface ChildReader {
        void read(String name) throws IOException, XmlPullParserException;
    }

    protected interface Finder<T> {
        T find(String id);
    }

    protected ItemXmlParser(Realm realm) {
        this.realm = realm;
    }

    /** The name of the item element, e.g. "exhibitor". */
    protected abstract String itemTag();

    protected abstract void begin();

    /** Called on the item's start tag; must leave the parser on its end tag (readChildren does). */
    protected abstract void parseItem() throws IOException, XmlPullParserException;

    protected abstract void end();

    /**
     * A missing file counts as success and imports nothing. Returns false on I/O or XML errors.
     */
    protected boolean readFile(String path) {
        Reader in = null;
        try {
            in = openReader(path);
            if (in == null) {
                return true;
            }
            setInput(in);
            categoryLookup = CategoryPersistence.builder().setRealm(realm).build();
            begin();
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG && itemTag().equals(parser.getName())) {
                    parseItem();
                }
                event = parser.next();
            }
            end();
            categoryLookup.close();
            categoryLookup = null;
            return true;
        } catch (IOException | XmlPullParserException e) {
            Log.e(getClass().getSimpleName(), "reading " + path + " failed: " + e);
            if (categoryLookup != null) {
                categoryLookup.close();
                categoryLookup = null;
            }
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.e(CoreUtils.logTag, "cannot close inputstream: " + e);
                }
            }
        }
    }

    /**
     * Hands each direct child element of the current start tag to reader, which either reads it
     * to its end tag or leaves it alone (then the child and anything inside it is skipped). Ends
     * on the current element's end tag.
     */
    protected void readChildren(ChildReader reader) throws IOException, XmlPullParserException {
        final int depth = parser.getDepth();
        while (true) {
            int event = parser.next();
            if (event == XmlPullParser.END_DOCUMENT || (event == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
                return;
            }
            if (event == XmlPullParser.START_TAG && parser.getDepth() == depth + 1) {
                reader.read(parser.getName());
            }
        }
    }

    /** Joins the update's open transaction, or runs in its own, as the stores do. */
    /** For kinds without source flags: the stored items that the file no longer lists are deleted. */
    protected <T extends RealmObject> void deleteUnparsed(Class<T> kind, Function<T, String> idOf) {
        write(r -> {
            for (T gone : new ArrayList<>(r.where(kind).findAll())) {
                if (!parsedIds.contains(idOf.apply(gone))) {
                    gone.deleteFromRealm();
                }
            }
        });
    }

    protected void write(Realm.Transaction action) {
        if (realm.isInTransaction()) {
            action.execute(realm);
        } else {
            realm.executeTransaction(action);
        }
    }

    @Nullable
    protected String attr(String name) {
        return parser.getAttributeValue(null, name);
    }

    /** An attribute holding text for display: entities such as &amp;amp; are resolved. */
    @Nullable
    protected String textAttr(String name) {
        String value = attr(name);
        return value == null ? null : CoreUtils.unescapeText(value);
    }

    /** The text of the current element; ends on its end tag. */
    protected String readText() throws IOException, XmlPullParserException {
        return StringUtils.clean(parser.nextText());
    }

    /** An explicit orderkey wins; otherwise the name gives it. */
    protected static String orderKey(@Nullable String explicit, String name) {
        return RealmUtils.getSectionKey(CoreUtils.isBlank(explicit) ? name : explicit);
    }

    @Nullable
    protected static Integer parseInteger(@Nullable String value) {
        try {
            return value == null ? null : Integer.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** "yyyy-MM-ddTHH:mm:ss" or "yyyy-MM-dd", in the device's time zone; anything else gives null. */
    @Nullable
    protected static Date parseDate(@Nullable String value) {
        if (CoreUtils.isBlank(value)) {
            return null;
        }
        try {
            String format = value.length() > DATE.length() ? DATE_TIME : DATE;
            return new SimpleDateFormat(format, Locale.US).parse(value);
        } catch (ParseException e) {
            Log.w("ItemXmlParser", "invalid date: " + value);
            return null;
        }
    }

    protected static boolean isDateOnly(@Nullable String value) {
        return value != null && value.trim().length() == DATE.length();
    }

    /**
     * The search text of an item: the lower-case words of the texts and tag names, each followed by
     * ';', as TrademarkParser builds it ("Acme Tools" gives "acme;tools;").
     */
    protected static String searchText(@Nullable List<Tag> tags, String... texts) {
        List<String> words = new ArrayList<>();
        for (String text : texts) {
            words.addAll(RealmUtils.indexesOf(text));
        }
        if (tags != null) {
            for (Tag tag : tags) {
                words.addAll(RealmUtils.indexesOf(tag.getName()));
            }
        }
        StringBuilder sb = new StringBuilder();
        for (String word : words) {
            sb.append(word.toLowerCase(Locale.ENGLISH)).append(';');
        }
        return sb.toString();
    }

    /** Reads the idref of each child named childTag and keeps the items that finder knows. */
    protected <T> RealmList<T> readRefs(String childTag, Finder<T> finder) throws IOException, XmlPullParserException {
        RealmList<T> list = new RealmList<>();
        readChildren(name -> {
            String id = childTag.equals(name) ? attr("idref") : null;
            T item = id == null ? null : finder.find(id);
            if (item != null) {
                list.add(item);
            } else if (id != null) {
                Log.w(getClass().getSimpleName(), "unknown " + childTag + ": " + id);
            }
        });
        return list;
    }

    /** cat children (idref, direct, position) naming categories of the given type; owner names the binding. */
    protected RealmList<CategoryRef> readCategories(CategoryType type, String owner) throws IOException, XmlPullParserException {
        RealmList<CategoryRef> list = new RealmList<>();
        readChildren(name -> {
            String id = "cat".equals(name) ? attr("idref") : null;
            if (id == null) {
                return;
            }
            Category category = categoryLookup.findCategory(id, c -> c.getType() == type);
            if (category == null) {
                Log.w(getClass().getSimpleName(), "unknown category for '" + owner + "': " + id);
                return;
            }
            CategoryRef ref = new CategoryRef();
            ref.setCategory(category);
            ref.setName(owner);
            // As in TrademarkParser: anything but exactly "false" keeps the reference enabled.
            ref.setEnabled(!"false".equals(attr("direct")));
            ref.position = parseInteger(attr("position"));
            list.add(ref);
        });
        return list;
    }

    /** tag children (name). */
    protected RealmList<Tag> readTags() throws IOException, XmlPullParserException {
        RealmList<Tag> list = new RealmList<>();
        readChildren(name -> {
            String tagName = "tag".equals(name) ? attr("name") : null;
            if (tagName != null) {
                Tag tag = new Tag();
                tag.setName(tagName);
                list.add(tag);
            }
        });
        return list;
    }

    /** link children (type, text, url). */
    protected RealmList<NewsLink> readLinks() throws IOException, XmlPullParserException {
        RealmList<NewsLink> list = new RealmList<>();
        readChildren(name -> {
            if ("link".equals(name) && attr("url") != null) {
                NewsLink link = new NewsLink();
                link.setType(attr("type"));
                link.setTitle(textAttr("text"));
                link.setTarget(attr("url"));
                list.add(link);
            }
        });
        return list;
    }

    /** children named childTag (url, title, contentType) as files; "image/*" without a type. */
    protected RealmList<LocalFileSummary> readFiles(String childTag) throws IOException, XmlPullParserException {
        RealmList<LocalFileSummary> list = new RealmList<>();
        readChildren(name -> {
            String url = childTag.equals(name) ? attr("url") : null;
            if (url != null) {
                LocalFileSummary file = new LocalFileSummary();
                file.setPath(url);
                String title = textAttr("title");
                file.title = title != null ? title : "";
                String type = attr("contentType");
                file.setMimeType(type != null ? type : "image/*");
                list.add(file);
            }
        });
        return list;
    }
}

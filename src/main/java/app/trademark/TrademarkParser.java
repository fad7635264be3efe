/*
 * Imports trademarks from an XML file into Realm and reconciles them with what an earlier import
 * left. importFromFile creates a parser on the given Realm, and parseStream opens one store per
 * related entity, resets their confirmed state, walks the document, then has the stores deal with
 * records not seen again. parseDocument is a pull-parser loop: a trademark start tag creates
 * currentTrademark, and its child sections fill the list fields. The trademark end tag saves
 * everything and clears that state for the next trademark. Products and categories are only looked
 * up by id, so they must already be stored.
 */
package app.trademark;

import android.util.Log;

import app.badge.Category;
import app.badge.CategoryPersistence;
import app.badge.CategoryRef;
import app.badge.CategoryType;
import app.badge.CategoryBindingStore;
import app.localfile.LocalFileSummary;
import app.localfile.UnconfirmedDataHandler;
import app.realm2.RealmUtils;

import de.elmenex.messeapp.core.AppConfig;
import de.elmenex.messeapp.core.tools.CoreUtils;
import de.elmenex.messeapp.core.update.BaseXmlParser;

import app.product.ProductQueryBuilder;

import io.realm.Realm;
import io.realm.RealmList;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Locale;

import app.trademark.Trademark;
import app.trademark.TrademarkQueryBuilder;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import app.links.LinkStore;
import app.links.NewsLink;
import tags.Tag;
import app.tags.TagStore;
import app.product.Product;
import app.exhibitor.Exhibitor;
import core.AppModule;

public class TrademarkParser extends BaseXmlParser {
    private Realm realm;

    /**
     * Child lists of the trademark being parsed. Each stays null until its section appears and is
     * reset by clearCurrent after every save.
     */
    private RealmList<Product> products;
    private RealmList<LocalFileSummary> images;
    private RealmList<CategoryRef> categories;
    private RealmList<NewsLink> links;
    private RealmList<Tag> tags;

    private Trademark currentTrademark;
    /**
     * Static, so all instances share it; importFromFile resets it to 0 before each import.
     */
    private static int parsedCount;

    private TrademarkQueryBuilder trademarkStore;
    private CategoryBindingStore personStore;
    private UnconfirmedDataHandler sectionStore;
    private TagStore tagStore;
    private LinkStore linkStore;
    private ProductQueryBuilder productStore;
    private CategoryPersistence categoryStore;

    private TrademarkParser(Realm realm) {
        this.realm = realm;
    }

    private void initStores() {
        // The reconciling stores are tagged with the TRADEMARK source, so their resets and
        // removals concern this import's data. The product and category stores get no source.
        trademarkStore = TrademarkQueryBuilder.builder().setSource(AppModule.TRADEMARK).setRealm(realm).build();
        personStore = CategoryBindingStore.builder().withDataSource(AppModule.TRADEMARK).withDefaultRealm(realm).build();
        sectionStore = UnconfirmedDataHandler.builder().setDataSource(AppModule.TRADEMARK).setRealm(realm).build();
        tagStore = TagStore.builder().withDataSource(AppModule.TRADEMARK).withDefaultRealm(realm).build();
        linkStore = LinkStore.builder().withDataSource(AppModule.TRADEMARK).withDefaultRealm(realm).build();
        productStore = ProductQueryBuilder.builder().setRealm(realm).build();
        categoryStore = CategoryPersistence.builder().setRealm(realm).build();
    }

    /**
     * Runs once after the whole document. The lists returned by getUnconfirmed are discarded; only
     * the side effect on stored records is wanted.
     */
    private void flushStores() {
        trademarkStore.cleanup();
        personStore.getUnconfirmed();
        sectionStore.getUnconfirmed();
        tagStore.getUnconfirmed();
        linkStore.getUnconfirmed();
    }

    /**
     * Called from parseStream's finally, so these stores are closed even when parsing fails.
     */
    private void closeStores() {
        productStore.close();
        categoryStore.close();
        personStore.close();
        sectionStore.close();
        tagStore.close();
        linkStore.close();
    }

    /**
     * Reads every attribute by index. Unrecognised names are logged and ignored, so a link may
     * lack a type, title or target.
     */
    private NewsLink parseLink() {
        NewsLink link = new NewsLink();
        int attrCount = parser.getAttributeCount();

        for (int i = 0; i < attrCount; i++) {
            String attrName = parser.getAttributeName(i);

            switch (attrName) {
                case "type":
                    link.setType(parser.getAttributeValue(i));
                    break;
                case "text":
                    link.setTitle(parser.getAttributeValue(i));
                    break;
                case "url":
                    link.setTarget(parser.getAttributeValue(i));
                    break;
                default:
                    Log.w("TrademarkParser", "Unknown attribute name for Trademark link: " + attrName);
            }
        }

        return link;
    }

    private LocalFileSummary parseImage() {
        String path = parser.getAttributeValue(null, "url");
        String contentType = parser.getAttributeValue(null, "contentType");
        if (path == null) {
            return null;
        }

        LocalFileSummary image = new LocalFileSummary();
        image.setPath(path);

        if (contentType != null) {
            image.setMimeType(contentType);
        } else {
            image.setMimeType("image/*");
        }

        return image;
    }

    /**
     * nextTag moves to the first child or to the container's end tag. The loop stops at the first
     * element not named image.
     */
    private RealmList<LocalFileSummary> parseImages() throws IOException, XmlPullParserException {
        RealmList<LocalFileSummary> images = new RealmList<>();

        parser.nextTag();

        while (isStartTagNamed("image")) {
            LocalFileSummary image = parseImage();
            if (image != null) {
                images.add(image);
            }
            skipToEndTag("image");
        }

        return images;
    }

    /**
     * Every link element yields a NewsLink, even one with no known attributes.
     */
    private RealmList<NewsLink> parseLinks() throws IOException, XmlPullParserException {
        parser.nextTag();

        RealmList<NewsLink> links = new RealmList<>();

        while (isStartTagNamed("link")) {
            links.add(parseLink());

            skipToEndTag("link");
        }

        return links;
    }

    /**
     * Resolves an existing product by idref and never creates one. A missing idref is logged as an
     * error and an unknown id as a warning; both return null, so the caller skips the entry. The
     * log messages need currentTrademark to be set.
     */
    private Product parseProductRef() {
        String productId = parser.getAttributeValue(null, "idref");

        if (productId == null) {
            Log.e("TrademarkParser", "null product on trademark " + currentTrademark.getId());
            return null;
        }

        Product product = productStore.findById(productId);

        if (product == null) {
            Log.w("TrademarkParser", "unknown product on trademark '" + currentTrademark.getId() + "', product: " + productId);
        }

        return product;
    }

    private RealmList<Product> parseProducts() throws IOException, XmlPullParserException {
        parser.nextTag();

        RealmList<Product> products = new RealmList<>();

        while (isStartTagNamed("product")) {
            Product product = parseProductRef();
            if (product != null) {
                products.add(product);
            }
            skipToEndTag("product");
        }

        return products;
    }

    /**
     * A tag without a name attribute gives null and is skipped.
     */
    private Tag parseTag() throws XmlPullParserException, IOException {
        String tagName = parser.getAttributeValue(null, "name");
        if (tagName == null) {
            return null;
        }

        Tag tag = new Tag();
        tag.setName(tagName);
        return tag;
    }

    private RealmList<Tag> parseTags() throws XmlPullParserException, IOException {
        RealmList<Tag> tagList = new RealmList<>();
        parser.nextTag();

        while (isStartTagNamed("tag")) {
            Tag tag = parseTag();
            if (tag != null) {
                tagList.add(tag);
            }
            skipToEndTag("tag");
        }

        return tagList;
    }


    private CategoryRef parseCategory() {
        String categoryId = parser.getAttributeValue(null, "idref");
        if (categoryId == null) {
            Log.e("TrademarkParser", "null trademarkCategoryId on trademark " + currentTrademark.getId());
            return null;
        }

        // isTrademarkCategory restricts the lookup to categories of type TRADEMARK, so ids of
        // other kinds resolve to null.
        Category category = categoryStore.findCategory(categoryId, TrademarkParser::isTrademarkCategory);
        if (category == null) {
            Log.w("TrademarkParser", "unknown category for trademark '" + currentTrademark.getId() + "', category: " + categoryId);
            return null;
        }

        String strDirect = parser.getAttributeValue(null, "direct");
        // The comparison is case-sensitive. Only "false" disables the ref, while an absent
        // attribute or "FALSE" gives true.
        boolean enabled = !"false".equals(strDirect);

        CategoryRef link = new CategoryRef();
        link.setCategory(category);
        link.setName(currentTrademark.getId());
        link.setEnabled(enabled);

        return link;
    }

    private RealmList<CategoryRef> parseCategories() throws IOException, XmlPullParserException {
        RealmList<CategoryRef> categoryList = new RealmList<>();
        parser.nextTag();

        while (isStartTagNamed("cat")) {
            CategoryRef category = parseCategory();
            if (category != null) {
                categoryList.add(category);
            }
            skipToEndTag("cat");
        }

        return categoryList;
    }

    /**
     * Uses a namespace-aware pull parser over a UTF-8 reader. Stores are opened before resetFlags
     * because the reset goes through them. flushStores runs only when parsing completes without an
     * exception, while closeStores always runs.
     */
    private void parseStream(InputStream is) throws IOException, XmlPullParserException {
        XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
        xmlFactoryObject.setNamespaceAware(true);
        parser = xmlFactoryObject.newPullParser();

        BufferedReader r = new BufferedReader(new InputStreamReader(is, "UTF-8"), 4096);
        parser.setInput(r);

        initStores();
        try {
            resetFlags();
            parseDocument();
            flushStores();
        } finally {
            closeStores();
        }
    }

    /**
     * Cases that end with continue skip the parser.next() at the bottom, so the event a helper
     * stopped on is examined next instead of being passed over.
     */
    private void parseDocument() throws IOException, XmlPullParserException {
        while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                String names = parser.getName();
                switch (names) {
                    case "trademark":
                        // A trademark that fails to parse is skipped to its end tag. A valid one
                        // breaks out, so parser.next() moves into its children.
                        if ((currentTrademark = parseTrademark()) == null) {
                            Log.w("TrademarkParser", "failed to parse trademark");
                            skipToEndTag("trademark");
                            continue;
                        }
                        break;
                    case "description":
                        // The title is read before readTextElement moves the parser. When the text
                        // is blank the title is dropped as well, and only the title is unescaped.
                        String title = parser.getAttributeValue(null, "title");
                        String description = readTextElement("description");

                        if (!CoreUtils.isBlank(description)) {
                            if (title != null) {
                                currentTrademark.setTitle(CoreUtils.unescapeText(title));
                            }
                            currentTrademark.setDescription(description);
                        }
                        continue;
                    case "cats":
                        categories = parseCategories();
                        skipToEndTag("cats");
                        continue;
                    case "products":
                        products = parseProducts();
                        skipToEndTag("products");
                        continue;
                    case "images":
                        images = parseImages();
                        skipToEndTag("images");
                        continue;
                    case "links":
                        links = parseLinks();
                        skipToEndTag("links");
                        continue;
                    case "tags":
                        tags = parseTags();
                        skipToEndTag("tags");
                        continue;
                }
            } else if (isEndTagNamed("trademark")) {
                // The trademark end tag saves the trademark with the child lists gathered since
                // its start tag, then counts it.
                saveTrademark();
                ++parsedCount;
            }

            parser.next();
        }
    }

    /**
     * Child lists are saved through their stores before being attached. trademarkStore.save
     * returns the stored instance, which then gets its search text. The finally block clears the
     * current state even if a save throws, so the next trademark cannot inherit these lists.
     */
    private void saveTrademark() {
        try {
            productStore.saveProducts(products);

            personStore.saveAll(categories);
            sectionStore.saveFiles(images);
            linkStore.saveAll(links);
            tagStore.saveAll(tags);

            currentTrademark.setProducts(products);
            currentTrademark.setCategories(categories);
            currentTrademark.setImages(images);
            currentTrademark.setLinks(links);
            currentTrademark.setTags(tags);
            currentTrademark = trademarkStore.save(currentTrademark);

            buildSearchText(currentTrademark);
        } finally {
            clearCurrent();
        }
    }

    /**
     * Builds a lowercase, semicolon-terminated word list. It always covers the name and tags, and
     * covers description, categories, exhibitors and products when the matching AppConfig switches
     * are on. The list returned for the name is extended in place, so indexesOf must return a
     * mutable list. Example: words "Acme" and "Tools" give "acme;tools;". Locale.ENGLISH keeps the
     * lowercasing independent of the device locale.
     */
    private void buildSearchText(Trademark trademark) {
        StringBuilder sb = new StringBuilder();

        List<String> indexes = RealmUtils.indexesOf(trademark.getName());

        for (Tag tag : trademark.getTags()) {
            indexes.addAll(RealmUtils.indexesOf(tag.getName()));
        }

        if (AppConfig.getInstance().showSettings) {
            indexes.addAll(RealmUtils.indexesOf(trademark.getDescription()));
            indexes.addAll(RealmUtils.indexesOf(trademark.descriptionTitle()));
        }

        if (AppConfig.getInstance().showContact) {
            for (CategoryRef category : trademark.getCategoryRefs()) {
                indexes.addAll(RealmUtils.indexesOf(category.getCategory().getName()));
            }
        }

        if (AppConfig.getInstance().showShare) {
            for (Exhibitor exhibitor : trademark.getExhibitors()) {
                indexes.addAll(RealmUtils.indexesOf(exhibitor.getName()));
            }
        }

        if (AppConfig.getInstance().showExport) {
            for (Product product : trademark.getProducts()) {
                indexes.addAll(RealmUtils.indexesOf(product.getName()));
            }
        }

        for (String word : indexes) {
            sb.append(word.toLowerCase(Locale.ENGLISH));
            sb.append(";");
        }

        trademark.setSearchText(sb.toString());
    }

    /**
     * Any exception from reading or validating attributes is logged and becomes null, which
     * parseDocument treats as a trademark to skip.
     */
    private Trademark parseTrademark() {
        Trademark trademark = new Trademark();
        try {
            parseTrademarkAttributes(trademark);
            applyDefaultOrderKey(trademark);
            return trademark;
        } catch (Exception ex) {
            Log.e("TrademarkParser", "Error parsing trademark", ex);
        }
        return null;
    }

    /**
     * Runs after validation, so the name is non-null when an order key is derived from it.
     */
    private void applyDefaultOrderKey(Trademark trademark) {
        if (CoreUtils.isBlank(trademark.getOrderKey())) {
            trademark.setOrderKey(RealmUtils.getSectionKey(trademark.getName()));
        }
    }

    /**
     * The id is read by name first; applyAttribute ignores id and any other attribute it does not
     * handle.
     */
    private void parseTrademarkAttributes(Trademark trademark) throws Exception {
        trademark.setId(parser.getAttributeValue(null, "id"));
        int attrCount = parser.getAttributeCount();

        for (int i = 0; i < attrCount; i++) {
            applyAttribute(trademark, parser.getAttributeName(i), parser.getAttributeValue(i));
        }

        validateTrademark(trademark);
    }

    private void validateTrademark(Trademark trademark) throws Exception {
        String name = trademark.getName();
        String id = trademark.getId();

        // Both id and name are required; either being null rejects the trademark.
        if (id == null || name == null) {
            throw new Exception(String.format("Invalid trademark: [id: %s] [name: %s]", id, name));
        }
    }

    private void applyAttribute(Trademark trademark, String attrName, String attributeValue) {
        if ("name".equals(attrName)) {
            trademark.setName(CoreUtils.unescapeText(attributeValue));
        } else if ("orderkey".equals(attrName)) {
            trademark.setOrderKey(RealmUtils.getSectionKey(attributeValue));
        } else if ("logo".equals(attrName)) {
            trademark.setLogo(attributeValue);
        } else if ("backgroundimage".equals(attrName)) {
            trademark.setBackgroundImage(attributeValue);
        }
    }

    /**
     * Clears confirmed state through each store before any trademark is saved, so the saves made
     * during parseDocument can mark what the file still contains.
     */
    private void resetFlags() {
        trademarkStore.setAllConfirmed(false);
        personStore.setAllConfirmed(false);
        sectionStore.updateAllFlags(false);
        tagStore.setAllConfirmed(false);
        linkStore.setAllConfirmed(false);
    }

    /**
     * Returns true when the file does not exist, since there is nothing to import, and true after
     * a complete parse. It returns false on I/O or XML errors, which are logged. Other exceptions
     * propagate to the caller.
     */
    public static boolean importFromFile(String path, Realm realm) {
        TrademarkParser parser = new TrademarkParser(realm);
        InputStream in = null;
        parsedCount = 0;
        try {
            File xmlFile = new File(path);
            if (!xmlFile.exists()) {
                return true;
            }

            in = CoreUtils.wrapBomStream(new FileInputStream(xmlFile));
            parser.parseStream(in);

            in.close();

            return true;
        } catch (IOException | XmlPullParserException e) {
            Log.e(CoreUtils.logTag, "readAllTrademarksFromFile: " + e);
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.e(CoreUtils.logTag, "cannot close inputstream: " + e);
                }
            }
        }

        return false;
    }

    /**
     * Filter handed to findCategory so that only categories of type TRADEMARK match.
     */
    private static boolean isTrademarkCategory(Category category) throws Exception {
        return category.getType() == CategoryType.TRADEMARK;
    }

    /**
     * Resets every per-trademark field to null so the next trademark starts from empty state.
     */
    private void clearCurrent() {
        currentTrademark = null;

        products = null;
        categories = null;
        tags  = null;
        images = null;
        links = null;
    }
}

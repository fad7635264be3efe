/*
 * Imports products one element at a time. parse creates a parser on the caller's realm, and begin
 * opens product, category, tag, link and file stores on that realm and clears their confirmed
 * flags. parseItem builds and saves each product with its related objects and records its id in
 * parsedIds. end deletes stored products whose id was not recorded, then closes the stores. The
 * stores are fields set in begin, so parseItem and end rely on begin having run first.
 */
package app.product;

import android.util.Log;

import app.badge.CategoryBindingStore;
import app.badge.CategoryType;
import app.links.LinkStore;
import app.localfile.UnconfirmedDataHandler;
import app.tags.TagStore;

import core.AppModule;

import de.elmenex.messeapp.core.update.ItemXmlParser;

import io.realm.Realm;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Imports products from the products XML: one product element per product, with its categories,
 * tags, media and links. Products have no source flags: the ones the file no longer lists are
 * deleted.
 */
public class ProductParser extends ItemXmlParser {

    private ProductQueryBuilder productStore;
    private CategoryBindingStore categoryStore;
    private TagStore tagStore;
    private LinkStore linkStore;
    private UnconfirmedDataHandler fileStore;

    private ProductParser(Realm realm) {
        super(realm);
    }

    public static boolean parse(String path, Realm realm) {
        return new ProductParser(realm).readFile(path);
    }

    @Override
    protected String itemTag() {
        return "product";
    }

    @Override
    protected void begin() {
        // Each store gets the caller's realm, so ProductQueryBuilder does not own it and its close
        // in end leaves the realm open.
        productStore = ProductQueryBuilder.builder().setRealm(realm).build();
        categoryStore = CategoryBindingStore.builder().withDataSource(AppModule.PRODUCT).withDefaultRealm(realm).build();
        tagStore = TagStore.builder().withDataSource(AppModule.PRODUCT).withDefaultRealm(realm).build();
        linkStore = LinkStore.builder().withDataSource(AppModule.PRODUCT).withDefaultRealm(realm).build();
        fileStore = UnconfirmedDataHandler.builder().setDataSource(AppModule.PRODUCT).setRealm(realm).build();

        categoryStore.setAllConfirmed(false);
        tagStore.setAllConfirmed(false);
        linkStore.setAllConfirmed(false);
        fileStore.updateAllFlags(false);
    }

    @Override
    protected void end() {
        // A product stored earlier but absent from this file, or present without a name, was never
        // added to parsedIds and is deleted here; the lambda supplies each stored product's key
        // for the comparison.
        deleteUnparsed(Product.class, gone -> gone.realmId);
        categoryStore.getUnconfirmed();
        tagStore.getUnconfirmed();
        linkStore.getUnconfirmed();
        fileStore.getUnconfirmed();

        productStore.close();
        categoryStore.close();
        tagStore.close();
        linkStore.close();
        fileStore.close();
    }

    @Override
    protected void parseItem() throws IOException, XmlPullParserException {
        final Product p = new Product();
        p.realmId = attr("id");
        p.name = textAttr("name");
        p.orderKey = orderKey(attr("orderkey"), p.name);
        p.subtitle = textAttr("subtitle");
        p.imageUrl = attr("image");
        p.bannerUrl = attr("banner");

        readChildren(name -> {
            switch (name) {
                case "description":
                    p.descriptionTitle = textAttr("title");
                    p.description = readText();
                    break;
                case "longdescription":
                    p.longDescription = readText();
                    break;
                case "cats":
                    // Reading p.realmId works here because the id attribute is taken before the
                    // children are walked.
                    p.categoryBindings = readCategories(CategoryType.PRODUCT, p.realmId);
                    break;
                case "tags":
                    p.tags = readTags();
                    break;
                case "media":
                    p.media = readFiles("image");
                    break;
                case "links":
                    p.links = readLinks();
                    break;
            }
        });

        // A skipped product writes nothing and is not added to parsedIds. For example, an element
        // with id p1 and no name leaves any stored p1 to be deleted in end.
        if (p.realmId == null || p.name == null) {
            Log.w("ProductParser", "skipping product without id or name: " + p.realmId);
            return;
        }
        // Built after the children are read because the tags come from the tags child.
        p.lowerCaseSearchString = searchText(p.tags, p.name, p.subtitle);
        categoryStore.saveAll(p.categoryBindings);
        tagStore.saveAll(p.tags);
        linkStore.saveAll(p.links);
        fileStore.saveFiles(p.media);
        // The product is saved after its categories, tags, links and media. The store's write
        // joins a transaction already open on the realm.
        productStore.saveProducts(Collections.singletonList(p));
        parsedIds.add(p.realmId);
    }
}

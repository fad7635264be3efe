/*
 * Each parse call builds a fresh parser on the caller's realm and hands the path to readFile.
 * begin() builds the binding stores and lookups on that realm and resets the stores' confirmed
 * flags. parseItem() reads one exhibitor element into an unmanaged Exhibitor and passes it to
 * save(), which resolves the collected stand and person references and writes everything. end()
 * removes what was not parsed and closes every store and lookup. These stores and lookups are
 * fields shared by all the steps, so begin() has to run before any item is parsed.
 */
package app.exhibitor;

import android.util.Log;

import app2.App;
import app.badge.CategoryBindingStore;
import app.badge.CategoryType;
import app.data2.BindingType;
import app.data2.Stand;
import app.data2.StandBinding;
import app.data2.StandBindingManager;
import app.data2.StandManager;
import app.links.LinkStore;
import app.localfile.UnconfirmedDataHandler;
import app.persistence.Person;
import app.persistence.PersonBindingStore;
import app.persistence.PersonDetails;
import app.persistence.PersonFunction;
import app.persistence.PersonFunctionStore;
import app.persistence.PersonRepository;
import app.product.ProductQueryBuilder;
import app.tags.TagStore;
import app.trademark.Trademark;

import core.AppModule;

import de.elmenex.messeapp.core.update.ItemXmlParser;

import io.realm.Realm;
import io.realm.RealmList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Imports exhibitors from the exhibitors XML: one exhibitor element per exhibitor, with its
 * contact fields, categories, stands, persons, products, trademarks, tags, downloads and links.
 * Halls and stands, products, trademarks, persons and person functions are imported before, so
 * they are only looked up here. A logo without a scheme is a file of the backend. Exhibitors have
 * no source flags: the ones the file no longer lists are deleted.
 */
public class ExhibitorParser extends ItemXmlParser {

    /**
     * The first six fields write bindings and have their flags reset in begin(); the four after
     * them only read records that were imported earlier.
     */
    private CategoryBindingStore categoryStore;
    private StandBindingManager standBindingStore;
    private PersonBindingStore personBindingStore;
    private TagStore tagStore;
    private UnconfirmedDataHandler fileStore;
    private LinkStore linkStore;
    private StandManager standLookup;
    private ProductQueryBuilder productLookup;
    private PersonRepository personLookup;
    private PersonFunctionStore functionLookup;

    private ExhibitorParser(Realm realm) {
        super(realm);
    }

    public static boolean parse(String path, Realm realm) {
        return new ExhibitorParser(realm).readFile(path);
    }

    @Override
    protected String itemTag() {
        return "exhibitor";
    }

    @Override
    protected void begin() {
        categoryStore = CategoryBindingStore.builder().withDataSource(AppModule.EXHIBITOR).withDefaultRealm(realm).build();
        standBindingStore = StandBindingManager.builder().setDataSource(AppModule.EXHIBITOR).setRealm(realm).build();
        personBindingStore = PersonBindingStore.builder().setSource(AppModule.EXHIBITOR).setRealm(realm).build();
        tagStore = TagStore.builder().withDataSource(AppModule.EXHIBITOR).withDefaultRealm(realm).build();
        fileStore = UnconfirmedDataHandler.builder().setDataSource(AppModule.EXHIBITOR).setRealm(realm).build();
        linkStore = LinkStore.builder().withDataSource(AppModule.EXHIBITOR).withDefaultRealm(realm).build();
        standLookup = StandManager.builder().setRealm(realm).build();
        productLookup = ProductQueryBuilder.builder().setRealm(realm).build();
        personLookup = PersonRepository.builder().setRealm(realm).build();
        functionLookup = PersonFunctionStore.builder().setRealm(realm).build();

        // These resets have to happen before the first item is parsed, because end() later asks
        // each of these same stores for its unconfirmed entries.
        categoryStore.setAllConfirmed(false);
        standBindingStore.setConfirmedForAll(false);
        personBindingStore.setAllConfirmed(false);
        tagStore.setAllConfirmed(false);
        fileStore.updateAllFlags(false);
        linkStore.setAllConfirmed(false);
    }

    @Override
    protected void end() {
        // This cleanup runs while the stores are still open; the stores and lookups are closed
        // only after it.
        deleteUnparsed(Exhibitor.class, gone -> gone.realmId);
        categoryStore.getUnconfirmed();
        standBindingStore.findUnconfirmed();
        personBindingStore.getUnconfirmed();
        tagStore.getUnconfirmed();
        fileStore.getUnconfirmed();
        linkStore.getUnconfirmed();

        categoryStore.close();
        standBindingStore.close();
        personBindingStore.close();
        tagStore.close();
        fileStore.close();
        linkStore.close();
        standLookup.close();
        productLookup.close();
        personLookup.close();
        functionLookup.close();
    }

    @Override
    protected void parseItem() throws IOException, XmlPullParserException {
        // The object stays unmanaged until copyToRealmOrUpdate in save(), so setting fields here
        // needs no write transaction.
        final Exhibitor e = new Exhibitor();
        e.realmId = attr("id");
        e.name = textAttr("name");
        e.orderKey = orderKey(attr("orderkey"), e.name);
        e.street = textAttr("street");
        e.postCode = attr("postcode");
        e.zipArea = textAttr("ziparea");
        e.city = textAttr("city");
        e.region = textAttr("region");
        e.country = textAttr("country");
        e.logoUrl = attr("logo");
        // For example, a logo value of "logos/a.png" gets the backend URL put in front of it,
        // while any value containing "://" is kept as it is.
        if (e.logoUrl != null && !e.logoUrl.contains("://")) e.logoUrl = App.component.getBackendUrl() + e.logoUrl; // a file of the backend, as the sponsors' graphics
        e.pictureUrl = attr("picture");
        e.phone = attr("phone");
        e.fax = attr("fax");
        e.email = attr("email");
        e.web = attr("web");
        // When parseInteger gives null, level falls back to 0, but ranking stays null, which
        // leaves the exhibitor unranked.
        Integer level = parseInteger(attr("level"));
        e.level = level != null ? level : 0;
        e.ranking = parseInteger(attr("ranking"));

        // Stand and person references are kept as raw pairs ([idref, type] and [idref, function])
        // and resolved only in save(), after the whole element has been read.
        final List<String[]> stands = new ArrayList<>();
        final List<String[]> persons = new ArrayList<>();
        // Child names that the switch does not list do nothing here.
        readChildren(name -> {
            switch (name) {
                case "description":
                    e.descriptionTitle = textAttr("title");
                    e.description = readText();
                    break;
                case "cats":
                    // e.realmId comes from the element's attribute, read above, so it is already
                    // set here when the attribute exists.
                    e.categoryBindings = readCategories(CategoryType.EXHIBITOR, e.realmId);
                    break;
                case "stands":
                    readChildren(child -> {
                        if ("stand".equals(child)) stands.add(new String[]{attr("idref"), attr("type")});
                    });
                    break;
                case "persons":
                    readChildren(child -> {
                        if ("person".equals(child)) persons.add(new String[]{attr("idref"), attr("function")});
                    });
                    break;
                case "products":
                    e.products = readRefs("product", productLookup::findById);
                    break;
                case "trademarks":
                    // Trademarks are looked up directly on the realm by realmId, with no lookup
                    // helper.
                    e.trademarks = readRefs("trademark", id -> realm.where(Trademark.class).equalTo("realmId", id).findFirst());
                    break;
                case "tags":
                    e.tags = readTags();
                    break;
                case "downloads":
                    e.downloads = readFiles("download");
                    break;
                case "links":
                    e.links = readLinks();
                    break;
            }
        });

        // This check runs after readChildren, so the children of a skipped exhibitor are still
        // read, but none of them is saved and its id never reaches parsedIds.
        if (e.realmId == null || e.name == null) {
            Log.w("ExhibitorParser", "skipping exhibitor without id or name: " + e.realmId);
            return;
        }
        save(e, stands, persons);
    }

    /**
     * The bindings link the parsed exhibitor; saving them through their stores stores it too, and
     * copyToRealmOrUpdate then writes it over the exhibitor of the same id.
     */
    private void save(Exhibitor e, List<String[]> stands, List<String[]> persons) {
        // A new list is created on every parse, so only the stands this file lists end up bound.
        e.standBindings = new RealmList<>();
        for (String[] ref : stands) {
            Stand stand = standLookup.findByRealmId(ref[0]);
            if (stand == null) {
                Log.w("ExhibitorParser", "unknown stand on exhibitor '" + e.realmId + "': " + ref[0]);
                continue;
            }
            StandBinding binding = new StandBinding();
            binding.setExhibitor(e);
            binding.setStand(stand);
            // A stand with no type attribute becomes MAIN; otherwise the type label goes through
            // fromLabel.
            binding.setBindingType(ref[1] == null ? BindingType.MAIN : BindingType.fromLabel(ref[1]));
            standBindingStore.generateId(binding);
            e.standBindings.add(binding);
        }

        e.personBindings = new RealmList<>();
        for (String[] ref : persons) {
            Person person = personLookup.findByRealmId(ref[0]);
            // A person reference needs a function: for example, a person element with idref "p1"
            // and no function attribute is skipped, even when person p1 exists.
            PersonFunction function = ref[1] == null ? null : functionLookup.getByRealmId(ref[1]);
            if (person == null || function == null) {
                Log.w("ExhibitorParser", "unknown person or function on exhibitor '" + e.realmId + "': " + ref[0] + "/" + ref[1]);
                continue;
            }
            PersonDetails binding = new PersonDetails();
            binding.person = person;
            binding.profile = function;
            personBindingStore.assignId(binding);
            e.personBindings.add(binding);
        }

        // The search text is built after both loops, using the fields and tags read from this
        // element.
        e.lowerCaseSearchString = searchText(e.tags, e.name, e.city, e.country);
        categoryStore.saveAll(e.categoryBindings);
        tagStore.saveAll(e.tags);
        fileStore.saveFiles(e.downloads);
        linkStore.saveAll(e.links);
        standBindingStore.saveAll(e.standBindings);
        personBindingStore.saveAll(e.personBindings);
        // The exhibitor is written after its bindings have been saved; copyToRealmOrUpdate matches
        // on realmId.
        write(r -> r.copyToRealmOrUpdate(e));
        // parsedIds is filled only here, after the write, so an exhibitor that failed the id and
        // name check above is never added.
        parsedIds.add(e.realmId);
    }
}

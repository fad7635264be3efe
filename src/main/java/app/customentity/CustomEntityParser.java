/*
 * Reads the custom entities XML into a realm for the CUSTOM_ENTITY source. begin must run before
 * any parseItem, because it creates the stores that parseItem writes through, and it first marks
 * this source's entities, categories and entries as unconfirmed. Each entity element then saves
 * its categories, entries, entity row and any detail page. The stores are kept in fields and
 * shared by these steps. end sweeps out whatever stayed unconfirmed and closes every store.
 */
package app.customentity;

import android.util.Log;

import app.badge.CategoryBindingStore;
import app.badge.CategoryType;
import app.content2.DetailPage;
import app.content2.DetailPageManager;
import app.content2.Section;
import app.content2.SectionManager;
import app.content2.SectionPart;
import app.content2.SectionPartManager;
import app.data.DataEntry;
import app.data.UnconfirmedDataHandler;

import core.AppModule;

import de.elmenex.messeapp.core.tools.LinkType;
import de.elmenex.messeapp.core.update.ItemXmlParser;

import io.realm.Realm;
import io.realm.RealmList;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Imports custom entities (special fair areas and the like, listed by AbstractSearchableList and
 * shown by their detail page) from the custom entities XML: one entity element each, with its
 * categories and its named values (entry children, read by the detail page's text formatter),
 * and its detail page (a detailpage child: title, image; section children with a title and part
 * children: type BUTTON/OPTION/ENTITY, text, caption, hint (the action's target), action, tag).
 */
public class CustomEntityParser extends ItemXmlParser {

    private CustomEntityRepository entityStore;
    private CategoryBindingStore categoryStore;
    private UnconfirmedDataHandler entryStore;
    private DetailPageManager pageStore;
    private SectionManager sectionStore;
    private SectionPartManager partStore;

    private CustomEntityParser(Realm realm) {
        super(realm);
    }

    /**
     * Returns the result of readFile, and each call works on a fresh parser.
     */
    public static boolean parse(String path, Realm realm) {
        return new CustomEntityParser(realm).readFile(path);
    }

    @Override
    protected String itemTag() {
        return "entity";
    }

    @Override
    protected void begin() {
        entityStore = CustomEntityRepository.builder().setDataSource(AppModule.CUSTOM_ENTITY).setRealm(realm).build();
        categoryStore = CategoryBindingStore.builder().withDataSource(AppModule.CUSTOM_ENTITY).withDefaultRealm(realm).build();
        entryStore = UnconfirmedDataHandler.builder().withDataSource(AppModule.CUSTOM_ENTITY).setRealm(realm).build();
        // The entity, category and entry rows saved again by this import are marked confirmed on
        // save. Any left false after the file has been read are the ones end clears away.
        entityStore.setAllConfirmed(false);
        categoryStore.setAllConfirmed(false);
        entryStore.setAllConfirmed(false);
        // Pages, sections and parts get no confirmed reset, so none of them are swept in end.
        pageStore = DetailPageManager.builder().setDataSource(AppModule.CUSTOM_ENTITY).setRealm(realm).build();
        sectionStore = SectionManager.builder().setDataSource(AppModule.CUSTOM_ENTITY).setRealm(realm).build();
        partStore = SectionPartManager.builder().setDataSource(AppModule.CUSTOM_ENTITY).setRealm(realm).build();
    }

    @Override
    protected void end() {
        // The returned lists are discarded, because these calls run only for the clean-up they do.
        // They run before the stores are closed.
        entityStore.getUnconfirmedEntities();
        categoryStore.getUnconfirmed();
        entryStore.getUnconfirmed();
        entityStore.close();
        categoryStore.close();
        entryStore.close();
        pageStore.close();
        sectionStore.close();
        partStore.close();
    }

    @Override
    protected void parseItem() throws IOException, XmlPullParserException {
        final CustomEntity entity = new CustomEntity();
        entity.realmId = attr("id");
        entity.title = textAttr("title");
        entity.dataSourceId = attr("datasource");
        entity.configuration = attr("configuration");
        entity.entries = new RealmList<>();
        // A one-element array lets the lambda hand the read page out, since a lambda can only
        // capture an effectively final local.
        final DetailPage[] page = new DetailPage[1];

        readChildren(name -> {
            if ("cats".equals(name)) {
                entity.items = readCategories(CategoryType.CUSTOM_ENTITY, entity.realmId);
            } else if ("entry".equals(name) && attr("key") != null) {
                DataEntry entry = new DataEntry(entity.realmId, attr("key"));
                String value = attr("value");
                entry.value = value != null ? value : readText();
                entity.entries.add(entry);
            } else if ("detailpage".equals(name)) {
                page[0] = readDetailPage(entity);
            }
        });

        // The id is checked only after all children are read, so an entity without an id is
        // skipped whole. Its categories, entries and page are never saved.
        if (entity.realmId == null) {
            Log.w("CustomEntityParser", "skipping entity without id");
            return;
        }
        entity.lowerCaseSearchString = searchText(null, entity.title);
        // Saves run in this order: categories, entries, the entity, and then its page.
        categoryStore.saveAll(entity.items);
        entryStore.saveEntries(entity.entries);
        entityStore.save(entity);
        if (page[0] != null) {
            savePage(page[0]);
        }
    }

    private DetailPage readDetailPage(CustomEntity entity) throws IOException, XmlPullParserException {
        final DetailPage page = new DetailPage(entity, DetailPage.EntityType.CUSTOM_ENTITY);
        page.title = textAttr("title");
        page.subtitle = attr("image");
        page.sections = new RealmList<>();
        readChildren(name -> {
            if ("section".equals(name)) {
                page.sections.add(readSection(page));
            }
        });
        return page;
    }

    private Section readSection(DetailPage page) throws IOException, XmlPullParserException {
        final Section section = new Section(page);
        section.title = textAttr("title");
        // The position is the number of sections already added. The section is added only after
        // this method returns, so the third section gets position 2.
        section.position = page.sections.size();
        section.sectionParts = new RealmList<>();
        readChildren(name -> {
            // Children other than part, and parts without a type, are skipped. An unknown type
            // makes valueOf throw an IllegalArgumentException, which leaves parseItem.
            String type = "part".equals(name) ? attr("type") : null;
            if (type != null) {
                SectionPart part = new SectionPart(section, SectionPart.PartType.valueOf(type));
                // The position is the part's index among the parts read before it, counting from
                // 0.
                part.position = section.sectionParts.size();
                part.text = textAttr("text");
                part.caption = textAttr("caption");
                part.hint = attr("hint");
                part.tag = attr("tag");
                if (attr("action") != null) {
                    // An unknown action name throws in the same way as an unknown type. A part
                    // without an action keeps the default set by the SectionPart constructor.
                    part.setAction(LinkType.valueOf(attr("action")));
                }
                section.sectionParts.add(part);
            }
        });
        return section;
    }

    /** Ids go from the page down (each is derived from its parent's), the saves from the parts up. */
    private void savePage(DetailPage page) {
        pageStore.assignId(page);
        for (Section section : page.sections) {
            sectionStore.assignId(section);
            for (SectionPart part : section.sectionParts) {
                partStore.assignId(part);
            }
        }
        // The sections and parts are passed as plain ArrayList copies of their RealmLists, after
        // every id has been assigned.
        for (Section section : new ArrayList<>(page.sections)) {
            partStore.saveSectionParts(new ArrayList<>(section.sectionParts));
        }
        sectionStore.saveSections(new ArrayList<>(page.sections));
        pageStore.saveDetailPage(page);
    }
}

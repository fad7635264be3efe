package app.customentity;

import android.util.Log;

import app.badge.CategoryBindingStore;
import app.badge.CategoryType;
import app.data.DataEntry;
import app.data.UnconfirmedDataHandler;

import core.AppModule;

import de.elmenex.messeapp.core.update.ItemXmlParser;

import io.realm.Realm;
import io.realm.RealmList;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Imports custom entities (special fair areas and the like, listed by AbstractSearchableList and
 * shown by their detail page) from the custom entities XML: one entity element each, with its
 * categories and its named values (entry children, read by the detail page's text formatter).
 */
public class CustomEntityParser extends ItemXmlParser {

    private CustomEntityRepository entityStore;
    private CategoryBindingStore categoryStore;
    private UnconfirmedDataHandler entryStore;

    private CustomEntityParser(Realm realm) {
        super(realm);
    }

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
        entityStore.setAllConfirmed(false);
        categoryStore.setAllConfirmed(false);
        entryStore.setAllConfirmed(false);
    }

    @Override
    protected void end() {
        entityStore.getUnconfirmedEntities();
        categoryStore.getUnconfirmed();
        entryStore.getUnconfirmed();
        entityStore.close();
        categoryStore.close();
        entryStore.close();
    }

    @Override
    protected void parseItem() throws IOException, XmlPullParserException {
        final CustomEntity entity = new CustomEntity();
        entity.realmId = attr("id");
        entity.title = textAttr("title");
        entity.dataSourceId = attr("datasource");
        entity.configuration = attr("configuration");
        entity.entries = new RealmList<>();

        readChildren(name -> {
            if ("cats".equals(name)) {
                entity.items = readCategories(CategoryType.CUSTOM_ENTITY, entity.realmId);
            } else if ("entry".equals(name) && attr("key") != null) {
                DataEntry entry = new DataEntry(entity.realmId, attr("key"));
                String value = attr("value");
                entry.value = value != null ? value : readText();
                entity.entries.add(entry);
            }
        });

        if (entity.realmId == null) {
            Log.w("CustomEntityParser", "skipping entity without id");
            return;
        }
        categoryStore.saveAll(entity.items);
        entryStore.saveEntries(entity.entries);
        entityStore.save(entity);
    }
}

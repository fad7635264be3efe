package app.customentity;

import androidx.annotation.Nullable;

import app.badge.CategoryRef;

import app.data.DataEntry;

import app.model.ModelItem;

import app.model.Entity;

import app.sharing.CalendarContext;

import app.sharing.ShareContext;

import app.content2.DetailPage;

import de.elmenex.messeapp.core.tools.ActionHandler;

import de.elmenex.messeapp.core.tools.LinkType;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.util.HashMap;
import java.util.Map;

public class CustomEntity extends RealmObject implements Entity, ModelItem {
    public String realmId;

    int dataSourceFlags;

    boolean confirmed;
    public @Nullable String dataSourceId;
    public @Nullable String configuration;
    public @Nullable ShareContext category;
    public @Nullable CalendarContext parentItem;
    public @Nullable DetailPage venue;
    public @Nullable String title;
    /** The lower-case words of the title, each followed by ';' (the list's search reads it). */
    public @Nullable String lowerCaseSearchString;

    public RealmList<CategoryRef> items;
    public RealmList<DataEntry> entries;

    /**
     * Parses the configuration as "key=value" pairs separated by '|'; pairs without exactly one '=' are skipped.
     */
    public Map<String, String> parseConfigurationMap() {
        // A null configuration yields null rather than an empty map, so callers must check for it.
        if (configuration == null) {
            return null;
        }
        Map<String, String> configMap = new HashMap<>();
        String[] keyValuePairs = configuration.split("\\|");
        for (String keyValuePair : keyValuePairs) {
            // Trailing empty parts are dropped by split, so "a=" yields one part and is skipped,
            // while "=x" yields an empty key.
            String[] keyValue = keyValuePair.split("=");
            if (keyValue.length == 2) {
                // A later duplicate key overwrites an earlier one: "a=1|b|c=2=3|a=4" gives {a=4}.
                configMap.put(keyValue[0], keyValue[1]);
            }
        }
        return configMap;
    }
    public String getConfigurationHead() {
        if (configuration == null) {
            return null;
        }
        final String[] keyValuePairs = configuration.split("\\|");
        // The first '|' segment is returned unparsed, so "head|a=1" gives "head".
        return keyValuePairs[0];
    }
    /** The type of entity the row links to: the configuration's head ("type|target|key=value..."). */
    public String getEntityType() {
        return getConfigurationHead();
    }
    /**
     * The link's target id (page id, stand or entity realmId): the configuration's second segment,
     * a bare segment that parseConfigurationMap skips; null when there is none.
     */
    public String getLinkTarget() {
        if (configuration == null) {
            return null;
        }
        final String[] segments = configuration.split("\\|");
        return segments.length > 1 ? segments[1] : null;
    }
    public LinkType getDataSource() {
        if (dataSourceId == null) {
            return null;
        }
        return ActionHandler.instance.parseActionType(dataSourceId);
    }
    public Map<String, String> buildEntryMap() {
        Map<String, String> entryMap = new HashMap<>();
        // Entries must be non-null; with duplicate keys the last entry wins.
        for (DataEntry entry : this.entries) {
            entryMap.put(entry.getKey(), entry.getValue());
        }
        return entryMap;
    }

    @Override
    public String getId() {
        return realmId;
    }

    /** The entity's category references (queries on "categoryBindings", as the other entities). */
    public RealmList<CategoryRef> getCategoryBindings() {
        return items;
    }

    /** The detail page of the entity's venue; DynamicDetailPageFragment titles the page with its name. */
    @Nullable
    public DetailPage getVenue() {
        return venue;
    }

    /** The same detail page under the name that the stand queries' paths read (detailPage.sections.sectionParts...). */
    @Nullable
    public DetailPage getDetailPage() {
        return venue;
    }

    /** What sharing the entity sends: subject and text. */
    @Nullable
    public ShareContext getCategory() {
        return category;
    }

    /** The calendar entry the entity adds: title, times and location. */
    @Nullable
    public CalendarContext getParentItem() {
        return parentItem;
    }
}

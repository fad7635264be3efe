package app.navigation;

import app.localfile.LocalFile;
import app.model.Entity;
import app.sharing.ShareContext;

import de.elmenex.messeapp.core.list.SortOrder;
import de.elmenex.messeapp.core.realm.melnorio.MelnoRioItemType;

import io.realm.RealmObject;

import org.jetbrains.annotations.Nullable;

/**
 * Realm record of one item of the navigation JSON: a page that NavigationBuilder turns into a page
 * item. type names its MelnoRioItemType. customTitle, badgeText and pageTag are not in the
 * navigation JSON; for PROVIDED_ITEM entries PageManager copies them onto the app's own page.
 * flags stores the set of data sources as AppModule bits.
 */
public class NavigationItem extends RealmObject implements Entity {

    @Nullable
    public String realmId;
    @Nullable
    public String type;
    @Nullable
    public String title;
    @Nullable
    public String icon;
    @Nullable
    public String subtitle;
    @Nullable
    public String buttonTitle;
    @Nullable
    public String description;
    @Nullable
    public LocalFile file;
    @Nullable
    public String backgroundColorHex;
    @Nullable
    public String url;
    @Nullable
    public ShareContext shareContext;
    @Nullable
    public String categoryType;
    @Nullable
    public String parentCategoryId;
    @Nullable
    public String categoryId;
    @Nullable
    public String newsSourceId;
    @Nullable
    public String navigationTarget;
    @Nullable
    public String personFunctionId;
    @Nullable
    public String entityType;
    @Nullable
    public String entityId;
    @Nullable
    public String mode;
    @Nullable
    public String filter;
    public boolean autorotate;
    @Nullable
    public SortOrder sortOrder;
    @Nullable
    public String customTitle;
    @Nullable
    public String badgeText;
    @Nullable
    public String pageTag;
    public boolean confirmed;
    public int flags;

    @Override
    @Nullable
    public String getId() {
        return realmId;
    }

    public void setId(@Nullable String id) {
        realmId = id;
    }

    public MelnoRioItemType getItemType() {
        return MelnoRioItemType.fromName(type);
    }
}

/*
 * Stores one detail page as a Realm object. The page references an entity by its id and a type
 * name, and holds a title, an optional subtitle and an ordered list of Sections. It also carries
 * the confirmed flag and the source bit flags that DetailPageManager maintains. The
 * realmGet$/realmSet$ accessors read and write the fields directly. The typed helpers convert the
 * stored type name to and from EntityType. loadEntity uses the stored id and type to find the
 * referenced object in another realm and returns a detached copy.
 */
package app.content2;

import android.util.Log;

import androidx.annotation.Nullable;

import app.customentity.CustomEntity;
import app2.App;

import app.model.Entity;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.app_content2_DetailPageRealmProxyInterface;

@SuppressWarnings("PMD")
public class DetailPage extends RealmObject implements Entity, app_content2_DetailPageRealmProxyInterface {

    /**
     * Both constructors leave this null; DetailPageManager.assignId fills it before the page is
     * written.
     */
    String pageId;
    public String entityId;
    /**
     * Holds an EntityType name rather than the enum, so getEntityType works only while the name
     * matches a constant.
     */
    String entityType;
    public String title;
    @Nullable
    public String subtitle;
    public RealmList<Section> sections;
    boolean confirmed;
    /**
     * Bit set of AppModule sources, converted with AppModule.toFlags and fromFlags by the manager.
     */
    int sourceFlags;

    public DetailPage() {
    }

    /**
     * Copies only the entity's id; the pageId is derived later from entityId and this type name.
     */
    public DetailPage(Entity entity, EntityType entityType) {
        this.realmSet$entityId(entity.getId());
        this.setEntityType(entityType);
    }

    @Override
    public void realmSet$pageId(String id) {
        this.pageId = id;
    }

    @Override
    public String realmGet$pageId() {
        return this.pageId;
    }

    @Override
    public String getId() {
        return this.realmGet$pageId();
    }

    @Override
    public String realmGet$entityId() {
        return this.entityId;
    }

    @Override
    public void realmSet$entityId(String id) {
        this.entityId = id;
    }

    @Override
    public String realmGet$entityType() {
        return entityType;
    }

    @Override
    public void realmSet$entityType(String entityType) {
        this.entityType = entityType;
    }

    @Override
    public RealmList realmGet$sections() {
        return this.sections;
    }

    @Override
    public void realmSet$sections(RealmList sections) {
        this.sections = sections;
    }

    @Override
    public String realmGet$title() {
        return this.title;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    @Override
    public String realmGet$subtitle() {
        return this.subtitle;
    }

    @Override
    public void realmSet$subtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    @Override
    public boolean realmGet$confirmed() {
        return this.confirmed;
    }

    @Override
    public void realmSet$confirmed(boolean confirmed) {
        this.confirmed = confirmed;
    }

    @Override
    public int realmGet$sourceFlags() {
        return this.sourceFlags;
    }

    @Override
    public void realmSet$sourceFlags(int uids) {
        this.sourceFlags = uids;
    }

    public RealmObject loadEntity(){
        // The realm from getEvents is closed when this block ends, so a managed result would be
        // unusable afterwards; that is why the result is detached before return.
        try (Realm realm = App.component.getEvents()) {
            RealmObject entity = null;
            // getEntityType runs inside the try, so a missing or unknown type name ends in the
            // catch and yields null.
            switch (getEntityType()) {
                case CUSTOM_ENTITY:
                    entity = realm.where(CustomEntity.class).equalTo("realmId", this.realmGet$entityId()).findFirst();
                    break;
                default:
                    break;
            }
            Log.d("DetailPage", "entity: " + entity);
            // Null both when no CustomEntity has a matching realmId and for a type without a case.
            return entity != null ? realm.copyFromRealm(entity) : null;
        } catch (Exception e) {
            Log.e("DetailPage", "failed to get entity for id " + this.realmGet$entityId());
            return null;
        }
    }

    public void setEntityType(EntityType entityType){
        this.realmSet$entityType(entityType.name());
    }

    public EntityType getEntityType(){
       // Enum.valueOf throws for a name that is not a constant, and for a null name as well.
       return EntityType.valueOf(realmGet$entityType());
    }

    public enum EntityType {
        CUSTOM_ENTITY
    }

    public String getTitle() {
        return title;
    }

    public RealmList<Section> getSections() {
        return sections;
    }

    /** The page's name where it stands for a venue (CustomEntity.venue): its title. */
    public String getName() {
        return title;
    }

    /**
     * The header image of the page: its second text (subtitle), which the header shows as an image
     * and never as text.
     */
    @Nullable
    public String getImageUrl() {
        return subtitle;
    }
}

/*
 * Realm-stored hall record whose entity id is realmId, a field separate from hallId. displayName
 * follows title through setTitle. The stands are not stored on the hall but found by querying
 * stands whose hall has the same realmId. The confirmed flag and the sortOrder int are
 * HallManager's sync bookkeeping, with sortOrder holding the packed data-source flags.
 */
package app.data2;

import androidx.annotation.Nullable;

import app.model.Entity;

import io.realm.RealmObject;
import io.realm.RealmResults;

public class Hall extends RealmObject implements Entity {

    public String hallId;
    public String code;
    public String title;
    public String description;
    public String location;
    /**
     * Read and written by HallManager to tell rows seen in the current load from stale ones.
     */
    boolean confirmed;
    /**
     * Holds the AppModule flags HallManager packs with toFlags, not a list position.
     */
    int sortOrder;
    @Nullable
    public String imageUrl;
    /** The hall's id as route nodes, filters and stand paths name it. */
    public String realmId;
    /** The hall's id in the hall plan (solrarix). */
    public String solrarixId;
    public String displayName;
    /** Sort key of the hall lists. */
    public String orderKey;
    /** Lowercased search snippets, each ended by ";". */
    @Nullable
    public String lowerCaseSearchString;

    //region:Entity
    @Override
    public String getId() {
        return realmId;
    }

    //endregion

    public Hall() {
        setStands(null);
    }

    /** The hall's stands (the inverse of Stand.hall, as the path "stands.standBindings..." reads it). */
    public RealmResults<Stand> getStands() {
        // Null for an unmanaged hall, which has no Realm to query; otherwise a live result of
        // every stand whose hall has this realmId.
        return getRealm() == null ? null : getRealm().where(Stand.class).equalTo("hall.realmId", realmId).findAll();
    }

    public void setStands(RealmResults stands) {
        // intentionally empty
    }

    //region:Getter_Setter

    public String getCode() { return code; }

    public void setCode(String code) { this.code = code; }

    public String getLocation() { return location; }

    public void setLocation(String location) { this.location = location; }

    public String getHallId() { return hallId; }

    public void setHallId(String hallId) { this.hallId = hallId; }

    public boolean isConfirmed() { return confirmed; }

    public int getSortOrder() { return sortOrder; }

    public void setConfirmed(boolean confirmed) { this.confirmed = confirmed; }

    public void setSortOrder(int sortOrder) { this.sortOrder = sortOrder;}
    public String getTitle() { return title; }

    /**
     * displayName has no setter of its own; it always equals the last title set here.
     */
    public void setTitle(String title) { this.title = title; displayName = title; }

    public String getDescription() { return description; }

    public void setDescription(String description) { this.description = description; }

    public String getImageUrl() { return imageUrl; }

    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }

    /**
     * Sets realmId, the value getId returns; hallId is left unchanged.
     */
    public void setId(String id) { realmId = id; }

    public String getSolrarixId() { return solrarixId; }

    public void setSolrarixId(String solrarixId) { this.solrarixId = solrarixId; }

    public String getDisplayName() { return displayName; }

    public String getOrderKey() { return orderKey; }

    public void setOrderKey(String orderKey) { this.orderKey = orderKey; }

    /**
     * Stored as given, so callers must pass text already lowercased and ";"-ended.
     */
    public void setKeywords(String keywords) { lowerCaseSearchString = keywords; }

    //endregion
}

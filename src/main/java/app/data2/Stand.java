/*
 * Realm-stored stand record linked to one hall. Its entity id is realmId, read through getStandId,
 * and displayName follows title. The confirmed flag and sortOrder are StandManager's bookkeeping,
 * with sortOrder holding the packed data-source flags. Bindings can be read two ways: from the
 * bindings field set through setBindings, or from getStandBindings, which queries the bindings
 * pointing at this stand.
 */
package app.data2;

import androidx.annotation.Nullable;

import app.model.Entity;

import io.realm.RealmObject;
import io.realm.RealmResults;

public class Stand extends RealmObject implements Entity {

    public String realmId;

    @Nullable
    public Double price;

    /**
     * StandManager.removeInvalid deletes stands whose hall is null.
     */
    public Hall hall;

    public String code;
    public String title;
    public String description;
    public String location;
    public RealmResults<StandBinding> bindings;
    @Nullable
    public Double area;
    @Nullable
    public String imageUrl;
    boolean confirmed;
    /**
     * Holds StandManager's packed AppModule flags, not a display position.
     */
    int sortOrder;
    public String displayName;
    /** Sort key of the stand lists. */
    public String orderKey;
    /** Lowercased search snippets, each ended by ";". */
    @Nullable
    public String lowerCaseSearchString;
    /**
     * Latitude and longitude are nullable boxed doubles, so a stand may have no position.
     */
    @Nullable
    public Double latitude;
    @Nullable
    public Double longitude;

    public Stand() {
        // Starts with no bindings list; getStandBindings does not depend on this field.
        setBindings(null);
    }

    //region:Entity
    @Override
    public String getId() {
        return getStandId();
    }

    //endregion

    //region:Getter_Setter
    public String getStandId() {
        return realmId;
    }

    public void setStandId(String standId) {
        this.realmId = standId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        // displayName has no setter of its own; it mirrors the latest title.
        displayName = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public Hall getHall() {
        return hall;
    }

    public void setHall(Hall hall) {
        this.hall = hall;
    }

    public RealmResults getBindings() {
        return bindings;
    }

    /** The stand's bindings (the inverse of StandBinding.stand, as the path "stands.standBindings..." reads it). */
    public RealmResults<StandBinding> getStandBindings() {
        // Null when unmanaged; otherwise a live result of the bindings whose stand has this
        // realmId, so bindings saved later appear without a call to setBindings.
        return getRealm() == null ? null : getRealm().where(StandBinding.class).equalTo("stand.realmId", realmId).findAll();
    }

    /**
     * Stores whatever results are passed into the bindings field; the parameter name does not
     * change that.
     */
    public void setBindings(RealmResults stands) {
        this.bindings = stands;
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public void setConfirmed(boolean confirmed) {
        this.confirmed = confirmed;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public Double getArea() {
        return area;
    }

    public void setArea(Double area) {
        this.area = area;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getOrderKey() {
        return orderKey;
    }

    public void setOrderKey(String orderKey) {
        this.orderKey = orderKey;
    }

    /**
     * Stored as given, so callers must pass text already lowercased and ";"-ended.
     */
    public void setKeywords(String keywords) {
        lowerCaseSearchString = keywords;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }
    //endregion
}

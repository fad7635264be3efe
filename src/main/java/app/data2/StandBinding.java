/*
 * Realm-stored link between an exhibitor and a stand, carrying a binding type and a list of
 * category refs. The type is kept in typeName as the enum constant's name. The confirmed flag and
 * sortOrder are StandBindingManager's bookkeeping, with sortOrder holding the packed data-source
 * flags.
 */
package app.data2;

import app.badge.CategoryRef;

import app.exhibitor.Exhibitor;

import app.model.Entity;

import io.realm.RealmList;
import io.realm.RealmObject;

public class StandBinding extends RealmObject implements Entity {

    /**
     * Filled by StandBindingManager from the exhibitor and stand ids when a binding is saved
     * without one.
     */
    String bindingId;

    String typeName;
    public Exhibitor exhibitor;
    public Stand stand;
    public RealmList<CategoryRef> items;
    boolean confirmed;
    int sortOrder;

    //region:Entity
    @Override
    public String getId() {
        return getBindingId();
    }
    //endregion

    public BindingType getBindingType() {
        // Parses the constant name that setBindingType writes, such as "MAIN", not the lowercase
        // label that fromLabel reads; any other text throws.
        return BindingType.valueOf(getTypeName());
    }

    public void setBindingType(BindingType t) {
        setTypeName(t.name());
    }


    @Override
    public String toString() {
        // Needs the stand and its hall to be set; hall location "H2" and stand location "B14" give
        // "H2 B14".
        return getStand().getHall().getLocation() + " " + getStand().getLocation();
    }

    //region:Getter_Setter
    public String getBindingId() {
        return bindingId;
    }

    public void setBindingId(String bindingId) {
        this.bindingId = bindingId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String t) {
        typeName = t;
    }

    public Exhibitor getExhibitor() {
        return exhibitor;
    }

    public void setExhibitor(Exhibitor exhibitor) {
        this.exhibitor = exhibitor;
    }

    public Stand getStand() {
        return stand;
    }

    public void setStand(Stand stand) {
        this.stand = stand;
    }

    public RealmList<CategoryRef> getItems() {
        return items;
    }

    /** The category refs of this stand binding, as Exhibitor/Product/Trademark name theirs. */
    public RealmList<CategoryRef> getCategoryRefs() {
        return items;
    }

    public void setItems(RealmList<CategoryRef> items) {
        this.items = items;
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
    //endregion
}

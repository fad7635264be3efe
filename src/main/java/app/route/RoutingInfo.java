package app.route;

import app.model.Entity;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * The fairground's arrival information from the routing data: its address, the entry and exit
 * navigation nodes, and the navigation pages (by tag) shown on the arrival and departure cards.
 * RoutingInfoRepository keeps its data source flags and confirmed state like the other route
 * entries.
 */
public class RoutingInfo extends RealmObject implements Entity {

    String realmId;
    int flags;
    boolean confirmed; // whether the entry is known to the data source.

    String name;
    String street;
    String zip;
    String city;
    String country;
    String entryNavigationId;
    String exitNavigationId;
    RealmList<String> arrivalNavigationIds = new RealmList<>();
    RealmList<String> departureNavigationIds = new RealmList<>();

    public RoutingInfo() {
    }

    @Override
    public String getId() {
        return realmId;
    }

    public String getRealmId() {
        return realmId;
    }

    public void setRealmId(String realmId) {
        this.realmId = realmId;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setConfirmed(boolean confirmed) {
        this.confirmed = confirmed;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setEntryNavigationId(String entryNavigationId) {
        this.entryNavigationId = entryNavigationId;
    }

    public void setExitNavigationId(String exitNavigationId) {
        this.exitNavigationId = exitNavigationId;
    }

    public RealmList<String> getArrivalNavigationIds() {
        return arrivalNavigationIds;
    }

    public void setArrivalNavigationIds(RealmList<String> arrivalNavigationIds) {
        this.arrivalNavigationIds = arrivalNavigationIds;
    }

    public RealmList<String> getDepartureNavigationIds() {
        return departureNavigationIds;
    }

    public void setDepartureNavigationIds(RealmList<String> departureNavigationIds) {
        this.departureNavigationIds = departureNavigationIds;
    }
}

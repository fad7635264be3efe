package app.route;

import app.model.Entity;

import io.realm.RealmObject;

/**
 * A point of interest at a routing node (a gate's ticket office, toilets, ...): an icon name and
 * up to two lines of text.
 */
public class NavigationLink extends RealmObject implements Entity {

    String realmId;
    String icon;
    String subtitle1;
    String subtitle2;

    public NavigationLink() {
    }

    @Override
    public String getId() {
        return realmId;
    }

    public void setRealmId(String realmId) {
        this.realmId = realmId;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getSubtitle1() {
        return subtitle1;
    }

    public void setSubtitle1(String subtitle1) {
        this.subtitle1 = subtitle1;
    }

    public String getSubtitle2() {
        return subtitle2;
    }

    public void setSubtitle2(String subtitle2) {
        this.subtitle2 = subtitle2;
    }
}

package app.navigation;

import app.model.Entity;

import io.realm.RealmObject;

import org.jetbrains.annotations.Nullable;

/**
 * Realm record that puts a navigation item into a menu group of its parent item:
 * groupPosition is the group's index, menuGroupPosition the item's place inside the group. The
 * manager derives realmId from the two items and the positions. flags stores the set of data
 * sources as AppModule bits.
 */
public class MenuLink extends RealmObject implements Entity {

    @Nullable
    public String realmId;
    @Nullable
    public NavigationItem item;
    @Nullable
    public NavigationItem parent;
    public int groupPosition;
    public int menuGroupPosition;
    public boolean confirmed;
    public int flags;

    @Override
    @Nullable
    public String getId() {
        return realmId;
    }
}

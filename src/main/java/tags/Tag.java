package tags;

import io.realm.RealmObject;

/**
 * A free-text tag of an exhibitor, trademark or product (its name is also indexed for search).
 */
public class Tag extends RealmObject {

    String name;

    public Tag() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

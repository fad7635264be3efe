package app.ui.list;

import io.realm.Sort;

/**
 * Holds parallel arrays of column names and their Realm sort orders.
 */
public class QueryColumns {

    public String[] names;
    public Sort[] columns;

    public QueryColumns(String[] names, Sort[] columns) {
        this.names = names;
        this.columns = columns;
    }

}

package app.ui.list;

import io.realm.h1_2;

public class QueryColumns {

    public String[] names;
    public h1_2[] columns;

    /**
     * Stores the given arrays themselves, not copies; position pairs names with columns.
     */
    public QueryColumns(String[] names, h1_2[] columns) {
        this.names = names;
        this.columns = columns;
    }

}

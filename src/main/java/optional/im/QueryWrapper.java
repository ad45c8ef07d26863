/*
 * Holds a platform SQLiteQuery so it can travel as a QueryApi; toString reports the query's own
 * text.
 */
package optional.im;

import android.database.sqlite.SQLiteQuery;

public class QueryWrapper implements QueryApi {

    private SQLiteQuery query;

    public QueryWrapper(SQLiteQuery query) {
        this.query = query;
    }

    @Override
    public String toString() {
        return query.toString();
    }
}

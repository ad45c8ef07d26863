/*
 * Forwards each Statement call to a compiled platform SQLiteStatement: a caller binds values by
 * index, runs one of the execute or simpleQuery methods, and then closes the statement.
 */
package optional.im;

import android.database.sqlite.SQLiteStatement;
import android.os.ParcelFileDescriptor;

public class SqliteStatementWrapper implements Statement {

    private SQLiteStatement statement;

    public SqliteStatementWrapper(SQLiteStatement statement) {
        this.statement = statement;
    }

    @Override
    public void execute() {
        statement.execute();
    }

    @Override
    public void bindDouble(int index, double v) {
        // Bind indexes start at 1, matching the first ? in the SQL.
        statement.bindDouble(index, v);
    }

    @Override
    public void bindLong(int index, long v) {
        statement.bindLong(index, v);
    }

    @Override
    public void bindString(int index, String s) {
        statement.bindString(index, s);
    }

    @Override
    public void bindBlob(int index, byte[] v) {
        statement.bindBlob(index, v);
    }

    @Override
    public void bindAllArgsAsStrings(String[] bindArgs) {
        // Binds element i to index i+1, so {"a","b"} fills ?1 and ?2.
        statement.bindAllArgsAsStrings(bindArgs);
    }

    @Override
    public int executeUpdateDelete() {
        // Returns the number of rows the statement changed.
        return statement.executeUpdateDelete();
    }

    @Override
    public long executeInsert() {
        // Returns the new row id, or -1 when no row was inserted.
        return statement.executeInsert();
    }

    @Override
    public long simpleQueryForLong() {
        // Reads column 0 of the first result row; if there are no rows, the platform throws
        // SQLiteDoneException.
        return statement.simpleQueryForLong();
    }

    @Override
    public String simpleQueryForString() {
        return statement.simpleQueryForString();
    }

    @Override
    public ParcelFileDescriptor simpleQueryForBlobFileDescriptor() {
        return statement.simpleQueryForBlobFileDescriptor();
    }

    @Override
    public void close() {
        statement.close();
    }

    @Override
    public void clearBindings() {
        // Unbinds every index, so values from an earlier run are not reused.
        statement.clearBindings();
    }
}

/*
 * Adapts a WCDB SQLiteStatement to the Statement interface that WcdbDatabase.compileStatement
 * returns. Binding, executing, querying and closing pass straight to the wrapped statement.
 */
package optional.im;

import android.os.ParcelFileDescriptor;

import com.tencent.wcdb.database.SQLiteStatement;

public class StatementWrapper implements Statement {
    private SQLiteStatement statement;

    public StatementWrapper(SQLiteStatement statement) {
        this.statement = statement;
    }

    @Override
    public void execute() {
        statement.execute();
    }

    /**
     * Bind indexes start at 1, as in SQLite, and match the ? placeholders in order.
     */
    @Override
    public void bindDouble(int index, double value) {
        statement.bindDouble(index, value);
    }

    @Override
    public void bindLong(int index, long value) {
        statement.bindLong(index, value);
    }

    @Override
    public void bindString(int index, String value) {
        statement.bindString(index, value);
    }

    @Override
    public void bindBlob(int index, byte[] value) {
        statement.bindBlob(index, value);
    }

    /**
     * Binds each element as a string: element 0 to placeholder 1, element 1 to placeholder 2, and
     * so on.
     */
    @Override
    public void bindAllArgsAsStrings(String[] columns) {
        statement.bindAllArgsAsStrings(columns);
    }

    /**
     * Returns the number of rows the UPDATE or DELETE changed.
     */
    @Override
    public int executeUpdateDelete() {
        return statement.executeUpdateDelete();
    }

    @Override
    public long executeInsert() {
        // Returns the new row id, or -1 if the insert did not succeed.
        return statement.executeInsert();
    }

    @Override
    public long simpleQueryForLong() {
        return statement.simpleQueryForLong();
    }

    @Override
    public String simpleQueryForString() {
        return statement.simpleQueryForString();
    }

    @Override
    public ParcelFileDescriptor simpleQueryForBlobFileDescriptor() {
        return null;
    }

    @Override
    public void close() {
        statement.close();
    }

    /**
     * Resets all bound values so the compiled statement can be reused with new arguments.
     */
    @Override
    public void clearBindings() {
        statement.clearBindings();
    }
}

// Stand-in for WCDB (com.tencent.wcdb): hands on to Android's SQLite. See README.
package com.tencent.wcdb.database;

/** A compiled statement, handed on to Android's SQLiteStatement. */
public final class SQLiteStatement extends SQLiteProgram {
    private final android.database.sqlite.SQLiteStatement statement;

    SQLiteStatement(android.database.sqlite.SQLiteStatement statement) {
        super(statement);
        this.statement = statement;
    }

    public void execute() {
        statement.execute();
    }

    public int executeUpdateDelete() {
        return statement.executeUpdateDelete();
    }

    public long executeInsert() {
        return statement.executeInsert();
    }

    public long simpleQueryForLong() {
        return statement.simpleQueryForLong();
    }

    public String simpleQueryForString() {
        return statement.simpleQueryForString();
    }

    public void bindDouble(int index, double value) {
        statement.bindDouble(index, value);
    }

    public void bindLong(int index, long value) {
        statement.bindLong(index, value);
    }

    public void bindString(int index, String value) {
        statement.bindString(index, value);
    }

    public void bindBlob(int index, byte[] value) {
        statement.bindBlob(index, value);
    }

    public void bindAllArgsAsStrings(String[] bindArgs) {
        statement.bindAllArgsAsStrings(bindArgs);
    }

    public void clearBindings() {
        statement.clearBindings();
    }

    public void close() {
        statement.close();
    }
}

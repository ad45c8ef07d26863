/*
 * Adapts a platform SQLiteDatabase to the Database2 interface by forwarding each call to the held
 * database. Cursors come back wrapped in AndroidCursorWrapper, and compiled statements come back
 * wrapped in SqliteStatementWrapper. The factory-taking query methods turn the caller's
 * CursorFactory into a platform one: when the platform asks for a cursor, the anonymous factory
 * wraps the database, cursor driver and query it receives and passes them to the caller's factory,
 * whose result must also be a platform Cursor. Transaction methods map a TransactionCallback onto
 * a platform listener, and setDatabase can swap the target so every later call goes to the new
 * database.
 */
package optional.im;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;
import android.database.sqlite.SQLiteTransactionListener;
import android.os.CancellationSignal;
import android.util.Pair;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SqliteDatabaseWrapper implements Database2 {

    /**
     * The only database that instance methods forward to, replaced by setDatabase; if it is null,
     * the first forwarded call throws NullPointerException.
     */
    private SQLiteDatabase database;

    public SqliteDatabaseWrapper(SQLiteDatabase database) {
       this.database = database;
    }

    /**
     * Returns the first table name from a tables string, cutting at the first space or comma; for
     * example "people, pets" gives "people". An empty string makes the platform throw
     * IllegalStateException.
     */
    public static String getEditTable(String table) {
        return SQLiteDatabase.findEditTable(table);
    }

    /**
     * Asks SQLite to free as much non-essential heap memory as it can and returns the number of
     * bytes released.
     */
    public static int releaseCacheMemory() {
        return SQLiteDatabase.releaseMemory();
    }

    /**
     * TargetApi(16) only silences lint, and this call exists from API 16, so callers on older
     * devices must not reach it. It deletes the database file together with its journal, shm and
     * wal companions, returning true if any of them was removed.
     */
    @TargetApi(16)
    public static boolean deleteDatabaseFile(File file) {
        return SQLiteDatabase.deleteDatabase(file);
    }

    @Override
    public int updateRows(String table, ContentValues values, String whereClause, String[] whereArgs) {
        // Returns the number of rows changed; a null whereClause updates every row.
        return database.update(table, values, whereClause, whereArgs);
    }

    @Override
    public int updateRowsWithConflict(String table, ContentValues values, String whereClause, String[] whereArgs, int conflictAlgorithm) {
        // conflictAlgorithm takes one of the SQLiteDatabase.CONFLICT_ constants, such as
        // CONFLICT_REPLACE, which decides what happens when the update breaks a constraint.
        return database.updateWithOnConflict(table, values, whereClause, whereArgs, conflictAlgorithm);
    }

    @Override
    public int deleteRows(String table, String whereClause, String[] whereArgs) {
        return database.delete(table, whereClause, whereArgs);
    }

    @Override
    public long setMaximumDatabaseSize(long maximumSize) {
        // The platform rounds the limit up to whole pages and returns the size it set; with a
        // 4096-byte page, 10000 becomes 3 pages, so 12288 is returned.
        return database.setMaximumSize(maximumSize);
    }

    @Override
    public long insertRow(String table, String nullColumnHack, ContentValues values) {
        // Returns the new row id, or -1 on failure, since the platform logs the error instead of
        // throwing. nullColumnHack names a column that is set to NULL so that an empty values
        // still forms valid SQL.
        return database.insert(table, nullColumnHack, values);
    }

    @Override
    public long insertRowWithConflict(String table, String nullColumnHack, ContentValues values, int conflictAlgorithm) {
        // The chosen algorithm governs clashes; with CONFLICT_IGNORE an existing row is left alone
        // and -1 is returned.
        return database.insertWithOnConflict(table, nullColumnHack, values, conflictAlgorithm);
    }

    @Override
    public CursorApi rawQueryWithFactory(final CursorFactory cursorFactory, String sql, String[] selectionArgs, String editTable) {
        // Stays null when no cursorFactory is given, which makes the platform build its default
        // cursor.
        SQLiteDatabase.CursorFactory factory = null;
        if (cursorFactory != null) {
            // Built per call and captures cursorFactory, so each query's cursors go through the
            // factory passed with that query.
            factory = new SQLiteDatabase.CursorFactory() {
                @Override
                public Cursor newCursor(SQLiteDatabase sqLiteDatabase, SQLiteCursorDriver sqLiteCursorDriver, String s, SQLiteQuery sqLiteQuery) {
                    // Each platform object gets a fresh wrapper; this database wrapper is a new
                    // instance around the database the platform passes in, not this one.
                    SqliteDatabaseWrapper databaseWrapper = new SqliteDatabaseWrapper(sqLiteDatabase);
                    AndroidCursorDriverWrapper cursorDriverWrapper = new AndroidCursorDriverWrapper(sqLiteCursorDriver);
                    QueryWrapper queryWrapper = new QueryWrapper(sqLiteQuery);
                    CursorApi cursorApi = cursorFactory.create(databaseWrapper, cursorDriverWrapper, s, queryWrapper);
                    // The platform expects a Cursor, so a non-null CursorApi that is not also a
                    // platform Cursor throws ClassCastException here; null passes through
                    // unchanged.
                    return cursorApi == null ? null : (Cursor) cursorApi;
                }
            };
        }
        // Whatever cursor the platform returns, default or custom, is wrapped once more in
        // AndroidCursorWrapper before it reaches the caller.
        return new AndroidCursorWrapper(database.rawQueryWithFactory(factory, sql, selectionArgs, editTable));
    }

    /**
     * Same as rawQueryWithFactory plus a CancellationSignal; cancelling it makes the platform
     * abort the query with OperationCanceledException. It needs API 16 at runtime.
     */
    @TargetApi(16)
    @Override
    public CursorApi rawQueryWithFactoryAndSignal(final CursorFactory cursorFactory, String sql, String[] selectionArgs, String editTable, android.os.CancellationSignal cancellationSignal) {
        SQLiteDatabase.CursorFactory factory = null;
        if (cursorFactory != null) {
            // Same adaptation as the factory in rawQueryWithFactory.
            factory = new SQLiteDatabase.CursorFactory() {
                @Override
                public Cursor newCursor(SQLiteDatabase sqLiteDatabase, SQLiteCursorDriver sqLiteCursorDriver, String s, SQLiteQuery sqLiteQuery) {
                    SqliteDatabaseWrapper databaseWrapper = new SqliteDatabaseWrapper(sqLiteDatabase);
                    AndroidCursorDriverWrapper cursorDriverWrapper = new AndroidCursorDriverWrapper(sqLiteCursorDriver);
                    QueryWrapper queryWrapper = new QueryWrapper(sqLiteQuery);
                    CursorApi cursorApi = cursorFactory.create(databaseWrapper, cursorDriverWrapper, s, queryWrapper);
                    return cursorApi == null ? null : (Cursor) cursorApi;
                }
            };
        }
        return new AndroidCursorWrapper(database.rawQueryWithFactory(factory, sql, selectionArgs, editTable, cancellationSignal));
    }

    /**
     * Builds the SELECT from its parts rather than raw SQL. Null columns selects every column, and
     * limit is a string such as "10" or "20,10", which skips 20 rows and returns 10.
     */
    @Override
    public CursorApi queryWithFactory(final CursorFactory cursorFactory, boolean distinct, String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        SQLiteDatabase.CursorFactory factory = null;
        if (cursorFactory != null) {
            factory = new SQLiteDatabase.CursorFactory() {
                @Override
                public Cursor newCursor(SQLiteDatabase sqLiteDatabase, SQLiteCursorDriver sqLiteCursorDriver, String s, SQLiteQuery sqLiteQuery) {
                    SqliteDatabaseWrapper databaseWrapper = new SqliteDatabaseWrapper(sqLiteDatabase);
                    AndroidCursorDriverWrapper cursorDriverWrapper = new AndroidCursorDriverWrapper(sqLiteCursorDriver);
                    QueryWrapper queryWrapper = new QueryWrapper(sqLiteQuery);
                    CursorApi cursorApi = cursorFactory.create(databaseWrapper, cursorDriverWrapper, s, queryWrapper);
                    return cursorApi == null ? null : (Cursor) cursorApi;
                }
            };
        }
        return new AndroidCursorWrapper(database.queryWithFactory(factory, distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit));
    }

    /**
     * queryWithFactory with cancellation, which needs API 16 at runtime.
     */
    @TargetApi(16)
    @Override
    public CursorApi queryWithFactoryAndSignal(final CursorFactory cursorFactory, boolean distinct, String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit, android.os.CancellationSignal cancellationSignal) {
        SQLiteDatabase.CursorFactory factory = null;
        if (cursorFactory != null) {
            // Same adaptation as the factory in rawQueryWithFactory.
            factory = new SQLiteDatabase.CursorFactory() {
                @Override
                public Cursor newCursor(SQLiteDatabase sqLiteDatabase, SQLiteCursorDriver sqLiteCursorDriver, String s, SQLiteQuery sqLiteQuery) {
                    SqliteDatabaseWrapper databaseWrapper = new SqliteDatabaseWrapper(sqLiteDatabase);
                    AndroidCursorDriverWrapper cursorDriverWrapper = new AndroidCursorDriverWrapper(sqLiteCursorDriver);
                    QueryWrapper queryWrapper = new QueryWrapper(sqLiteQuery);
                    CursorApi cursorApi = cursorFactory.create(databaseWrapper, cursorDriverWrapper, s, queryWrapper);
                    return cursorApi == null ? null : (Cursor) cursorApi;
                }
            };
        }
        return new AndroidCursorWrapper(database.queryWithFactory(factory, distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit, cancellationSignal));
    }

    @Override
    public CursorApi rawQuery(String sql, String[] selectionArgs) {
        // selectionArgs fill the ? placeholders in order and are bound as strings.
        return new AndroidCursorWrapper(database.rawQuery(sql, selectionArgs));
    }

    /**
     * Cancellation behaves as in rawQueryWithFactoryAndSignal; needs API 16.
     */
    @TargetApi(16)
    @Override
    public CursorApi rawQueryWithSignal(String sql, String[] selectionArgs, android.os.CancellationSignal cancellationSignal) {
        return new AndroidCursorWrapper(database.rawQuery(sql, selectionArgs, cancellationSignal));
    }

    @Override
    public CursorApi query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        // No DISTINCT and no LIMIT; queryWithLimit and queryDistinct add those.
        return new AndroidCursorWrapper(database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy));
    }

    @Override
    public CursorApi queryWithLimit(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        return new AndroidCursorWrapper(database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit));
    }

    @Override
    public CursorApi queryDistinct(boolean distinct, String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        // When distinct is true the query becomes SELECT DISTINCT, so duplicate result rows are
        // dropped.
        return new AndroidCursorWrapper(database.query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit));
    }

    /**
     * Needs API 16 at runtime for the cancellation overload.
     */
    @TargetApi(16)
    @Override
    public CursorApi queryDistinctWithSignal(boolean distinct, String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit, android.os.CancellationSignal cancellationSignal) {
        return new AndroidCursorWrapper(database.query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit, cancellationSignal));
    }

    /**
     * Swaps the target database in place and returns this for chaining; statements compiled
     * earlier stay bound to the database they came from.
     */
    public SqliteDatabaseWrapper setDatabase(SQLiteDatabase database) {
        this.database = database;
        return this;
    }

    /**
     * A null callback starts a transaction without a listener.
     */
    @Override
    public void beginTransactionWithCallback(final TransactionCallback transactionCallback) {
        if (transactionCallback == null) {
            database.beginTransaction();
            return;
        }
        // onBegin runs when the transaction starts, and onCommit or onRollback runs at the
        // outermost endTransaction, depending on whether every level called
        // setTransactionSuccessful.
        SQLiteTransactionListener listener = new SQLiteTransactionListener() {
            @Override
            public void onBegin() {
                transactionCallback.onBegin();
            }

            @Override
            public void onCommit() {
                transactionCallback.onCommit();
            }

            @Override
            public void onRollback() {
                transactionCallback.onRollback();
            }
        };
        // Begins an EXCLUSIVE transaction; a begin inside another one joins the outer transaction
        // instead of starting its own.
        database.beginTransactionWithListener(listener);
    }

    @Override
    public void execSql(String sql) throws SQLException {
        // Meant for a single statement that returns no rows; queries go through rawQuery or query.
        database.execSQL(sql);
    }

    @TargetApi(24)
    @Override
    public void validateSql(String sql, android.os.CancellationSignal cancellationSignal) {
        // Compiles the statement without running it and throws SQLiteException if the statement is
        // invalid; needs API 24.
        database.validateSql(sql, cancellationSignal);
    }

    @Override
    public void markTableSyncable(String table, String foreignKey) {
        database.markTableSyncable(table, foreignKey);
    }

    @Override
    public void markTableSyncableWithTransaction(String table, String foreignTable, String foreignKey) {
        database.markTableSyncable(table, foreignTable, foreignKey);
    }

    @Override
    public void execSqlWithArgs(String sql, Object[] bindArgs) throws SQLException {
        // bindArgs fill the ? placeholders in order and may hold byte[], String, Long or Double
        // values.
        database.execSQL(sql, bindArgs);
    }

    @Override
    public void setLocale(Locale locale) {
        database.setLocale(locale);
    }

    @TargetApi(16)
    @Override
    public void setForeignKeyConstraintsEnabled(boolean b) {
        // The platform throws IllegalStateException if this is called while a transaction is open.
        database.setForeignKeyConstraintsEnabled(b);
    }

    @Override
    public boolean isOpen() {
        return database.isOpen();
    }

    @Override
    public boolean needUpgrade(int newVersion) {
        // True when newVersion is greater than the stored user_version that getVersion reports.
        return database.needUpgrade(newVersion);
    }

    @Override
    public long insertOrThrowRow(String table, String nullColumnHack, ContentValues values) throws SQLException {
        // Same as insertRow, but a failure surfaces as SQLException instead of a -1 return.
        return database.insertOrThrow(table, nullColumnHack, values);
    }

    @Override
    public Statement compileStatement(String sql) throws SQLException {
        // Each call compiles a new statement, which the caller owns and must close; its ? slots
        // start unbound.
        return new SqliteStatementWrapper(database.compileStatement(sql));
    }

    @Override
    public void close() {
        database.close();
    }

    @Override
    public void setMaxSqlCacheSize(int cacheSize) {
        // The platform throws IllegalStateException for a size above 100 or below zero.
        database.setMaxSqlCacheSize(cacheSize);
    }

    @Override
    public void setPageSize(long numBytes) {
        // SQLite only honours powers of two between 512 and 65536.
        database.setPageSize(numBytes);
    }

    /**
     * Same null rule as beginTransactionWithCallback: no callback begins one without a listener.
     */
    @Override
    public void beginTransactionNonExclusiveWithCallback(final TransactionCallback transactionCallback) {
        if (transactionCallback == null) {
            database.beginTransactionNonExclusive();
            return;
        }
        // Same callback mapping as in beginTransactionWithCallback.
        SQLiteTransactionListener listener = new SQLiteTransactionListener() {
            @Override
            public void onBegin() {
                transactionCallback.onBegin();
            }

            @Override
            public void onCommit() {
                transactionCallback.onCommit();
            }

            @Override
            public void onRollback() {
                transactionCallback.onRollback();
            }
        };
        // Begins an IMMEDIATE transaction, which under write-ahead logging lets other connections
        // keep reading while this one writes.
        database.beginTransactionWithListenerNonExclusive(listener);
    }

    @Override
    public void setLockingEnabled(boolean b) {
        database.setLockingEnabled(b);
    }

    @Override
    public long replaceRow(String table, String nullColumnHack, ContentValues initialValues) {
        // Inserts a row, or replaces the existing row that has the same key; returns the row id,
        // or -1 on error.
        return database.replace(table, nullColumnHack, initialValues);
    }

    @Override
    public void setVersion(int version) {
        // Writes SQLite's user_version, which getVersion and needUpgrade read back.
        database.setVersion(version);
    }

    @Override
    public boolean inTransaction() {
        return database.inTransaction();
    }

    @Override
    public boolean yieldIfContendedSafelyWithDelay(long sleepAfterYieldDelay) {
        // Yields the lock only if another thread is waiting for it, then sleeps
        // sleepAfterYieldDelay milliseconds before taking it back; returns true if it yielded.
        return database.yieldIfContendedSafely(sleepAfterYieldDelay);
    }

    @Override
    public long replaceRowOrThrow(String table, String nullColumnHack, ContentValues initialValues) throws SQLException {
        return database.replaceOrThrow(table, nullColumnHack, initialValues);
    }

    @Override
    public void beginTransaction() {
        // Must be paired with endTransaction, usually in a finally block; if
        // setTransactionSuccessful is not called in between, the work is rolled back.
        database.beginTransaction();
    }

    @Override
    public void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    @Override
    public void endTransaction() {
        // Commits if setTransactionSuccessful was called since the matching begin; otherwise it
        // rolls back.
        database.endTransaction();
    }

    @Override
    public void beginTransactionNonExclusive() {
        database.beginTransactionNonExclusive();
    }

    @TargetApi(16)
    @Override
    public void disableWriteAheadLogging() {
        database.disableWriteAheadLogging();
    }

    @Override
    public boolean enableWriteAheadLogging() {
        // Returns false without enabling logging for a read-only or in-memory database; the
        // platform throws IllegalStateException while a transaction is open.
        return database.enableWriteAheadLogging();
    }

    @Override
    public List<Pair<String, String>> getAttachedDatabases() {
        // Each pair holds a database name and its file path, with the main database first.
        return database.getAttachedDbs();
    }

    @Override
    public long getMaximumSize() {
        return database.getMaximumSize();
    }

    @Override
    public long getPageSize() {
        return database.getPageSize();
    }

    @Override
    public String getPath() {
        return database.getPath();
    }

    @Override
    public Map<String, String> getSyncedTables() {
        return database.getSyncedTables();
    }

    @Override
    public int getVersion() {
        return database.getVersion();
    }

    @Override
    public boolean isDatabaseIntegrityOk() {
        // Runs an integrity check on the main database and each attached one, returning true only
        // if all of them pass.
        return database.isDatabaseIntegrityOk();
    }

    @Override
    public boolean isDbLockedByCurrentThread() {
        return database.isDbLockedByCurrentThread();
    }

    @Override
    public boolean isDbLockedByOtherThreads() {
        return database.isDbLockedByOtherThreads();
    }

    @Override
    public boolean isReadOnly() {
        return database.isReadOnly();
    }

    @TargetApi(16)
    @Override
    public boolean isWriteAheadLoggingEnabled() {
        return database.isWriteAheadLoggingEnabled();
    }

    @Override
    public boolean yieldIfContended() {
        // Yields the lock if another thread is waiting for it, without sleeping afterwards;
        // returns true if it yielded.
        return database.yieldIfContended();
    }

    @Override
    public boolean yieldIfContendedSafely() {
        return database.yieldIfContendedSafely();
    }
}

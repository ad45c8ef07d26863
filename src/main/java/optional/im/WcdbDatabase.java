/*
 * Adapts a WCDB SQLiteDatabase to the app's Database2 interface. Almost every method forwards to
 * the matching WCDB call on the held handle, and every query result is wrapped in a
 * WcdbCursorWrapper. A custom Database2 cursor factory is bridged through a WCDB factory whose
 * newCursor wraps the database, driver and program in the app's wrapper types, while query
 * programs still come from WCDB's default factory. toWcdbSignal turns Android cancellation signals
 * into WCDB ones, and transaction callbacks become SQLiteTransactionListener instances.
 */
package optional.im;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.database.sqlite.SQLiteTransactionListener;
import android.os.Build;
import android.util.Pair;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteCursor;
import com.tencent.wcdb.database.SQLiteCursorDriver;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteProgram;
import com.tencent.wcdb.database.SQLiteStatement;
import com.tencent.wcdb.support.CancellationSignal;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class WcdbDatabase implements Database2 {
    /**
     * The only state. Every instance method acts on it, and setDatabase can swap it.
     */
    private SQLiteDatabase database;

    public WcdbDatabase(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * Static pass-through to WCDB that needs no instance. It returns true when the database files
     * at location were deleted.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static boolean deleteDatabase(File location) {
        return SQLiteDatabase.deleteDatabase(location);
    }

    /**
     * Returns the first table name in a list separated by spaces or commas. For example, "msg m,
     * conv c" gives "msg".
     */
    public static String findEditTable(String tableName) {
        return SQLiteDatabase.findEditTable(tableName);
    }

    /**
     * Asks SQLite to free memory it does not need and returns the number of bytes released.
     */
    public static int releaseMemory() {
        return SQLiteDatabase.releaseMemory();
    }

    /**
     * Returns the number of rows changed.
     */
    @Override
    public int updateRows(String tableName, ContentValues values, String whereClause, String[] whereArgs) {
        return database.update(tableName, values, whereClause, whereArgs);
    }

    /**
     * conflictAlgorithm is one of WCDB's CONFLICT_ constants, such as replace or ignore.
     */
    @Override
    public int updateRowsWithConflict(String tableName, ContentValues values, String whereClause, String[] whereArgs, int conflictAlgorithm) {
        return database.updateWithOnConflict(tableName, values, whereClause, whereArgs, conflictAlgorithm);
    }

    @Override
    public int deleteRows(String tableName, String whereClause, String[] whereArgs) {
        return database.delete(tableName, whereClause, whereArgs);
    }

    /**
     * Returns the limit actually set, which may be rounded to a whole number of pages.
     */
    @Override
    public long setMaximumDatabaseSize(long numBytes) {
        return database.setMaximumSize(numBytes);
    }

    /**
     * Returns the new row id, or -1 on error. nullColumnHack names a column to set to NULL when
     * values is empty, since SQLite rejects an insert with no columns.
     */
    @Override
    public long insertRow(String table, String nullColumnHack, ContentValues values) {
            return database.insert(table, nullColumnHack, values);
    }

    @Override
    public long insertRowWithConflict(String table, String nullColumnHack, ContentValues values, int conflictAlgorithm) {
            return database.insertWithOnConflict(table, nullColumnHack, values, conflictAlgorithm);
    }

    @Override
    public CursorApi rawQueryWithFactory(Database2.CursorFactory cursorFactory, String sql, String[] selectionArgs, String editTable) {
        // A null Database2 factory becomes a null WCDB factory, which leaves cursor creation to
        // WCDB's default.
        SQLiteDatabase.CursorFactory innerFactory = cursorFactory!=null?new SQLiteDatabase.CursorFactory() {
            @Override
            public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery, String editTable, SQLiteProgram query) {
                // Each cursor gets a new WcdbDatabase around the db it is built on, plus a wrapped
                // driver and program, before the app factory is called.
                WcdbDatabase database = new WcdbDatabase(db);
                WcdbCursorDriverWrapper cursorDriver = new WcdbCursorDriverWrapper(masterQuery);
                SqlProgramWrapper sqlProgram = new SqlProgramWrapper(query);
                CursorApi cursorApi = cursorFactory.create(database,cursorDriver,editTable,sqlProgram);
                // A null from the app factory is handed to WCDB as null.
                if (cursorApi==null) {
                    return null;
                }
                // The app factory must return an object that is also a WCDB Cursor, or this cast
                // throws ClassCastException.
                return (Cursor)cursorApi;
            }

            @Override
            public SQLiteProgram newQuery(SQLiteDatabase db, String sql, Object[] bindArgs, CancellationSignal cancellationSignal) {
                // Query program creation is delegated to WCDB's default factory. Only cursor creation
                // is customised.
                return SQLiteCursor.FACTORY.newQuery(db, sql, bindArgs, cancellationSignal);
            }
        }:null;
        Cursor  cursor = database.rawQueryWithFactory(innerFactory,sql,selectionArgs,editTable);
        // The factory-made cursor is wrapped again so callers always receive a CursorApi.
        return new WcdbCursorWrapper(cursor);
    }

    /**
     * JELLY_BEAN is API 16, where android.os.CancellationSignal first appears. The bridging
     * matches rawQueryWithFactory, and cancelling the Android signal also cancels the WCDB query.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public CursorApi rawQueryWithFactoryAndSignal(Database2.CursorFactory cursorFactory, String sql, String[] selectionArgs, String editTable, android.os.CancellationSignal cancellationSignal) {
        SQLiteDatabase.CursorFactory innerFactory = cursorFactory!=null?new SQLiteDatabase.CursorFactory() {
            @Override
            public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery, String editTable, SQLiteProgram query) {
                WcdbDatabase database = new WcdbDatabase(db);
                WcdbCursorDriverWrapper cursorDriver = new WcdbCursorDriverWrapper(masterQuery);
                SqlProgramWrapper sqlProgram = new SqlProgramWrapper(query);
                CursorApi cursorApi = cursorFactory.create(database,cursorDriver,editTable,sqlProgram);
                if (cursorApi==null) {
                    return null;
                }
                return (Cursor)cursorApi;
            }

            @Override
            public SQLiteProgram newQuery(SQLiteDatabase db, String sql, Object[] bindArgs, CancellationSignal cancellationSignal) {
                return SQLiteCursor.FACTORY.newQuery(db, sql, bindArgs, cancellationSignal);
            }
        }:null;
        Cursor  cursor = database.rawQueryWithFactory(innerFactory,sql,selectionArgs,editTable,toWcdbSignal(cancellationSignal));
        return new WcdbCursorWrapper(cursor);
    }

    /**
     * Builds the SQL from the table, columns and clauses instead of taking raw SQL. The factory
     * bridging matches rawQueryWithFactory.
     */
    @Override
    public CursorApi queryWithFactory(Database2.CursorFactory cursorFactory, boolean distinct, String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having,
                                 String orderBy, String limit) {
        SQLiteDatabase.CursorFactory innerFactory = cursorFactory!=null?new SQLiteDatabase.CursorFactory() {
            @Override
            public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery, String editTable, SQLiteProgram query) {
                WcdbDatabase database = new WcdbDatabase(db);
                WcdbCursorDriverWrapper cursorDriver = new WcdbCursorDriverWrapper(masterQuery);
                SqlProgramWrapper sqlProgram = new SqlProgramWrapper(query);
                CursorApi cursorApi = cursorFactory.create(database,cursorDriver,editTable,sqlProgram);
                if (cursorApi==null) {
                    return null;
                }
                return (Cursor)cursorApi;
            }

            @Override
            public SQLiteProgram newQuery(SQLiteDatabase db, String sql, Object[] bindArgs, CancellationSignal cancellationSignal) {
                return SQLiteCursor.FACTORY.newQuery(db, sql, bindArgs, cancellationSignal);
            }
        }:null;
        Cursor  cursor = database.queryWithFactory(innerFactory,distinct,table, columns, selection, selectionArgs,groupBy, having,orderBy, limit);
        return new WcdbCursorWrapper(cursor);
    }

    @Override
    public CursorApi queryWithFactoryAndSignal(Database2.CursorFactory cursorFactory, boolean distinct, String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having,
                                            String orderBy, String limit, android.os.CancellationSignal cancellationSignal) {
        SQLiteDatabase.CursorFactory innerFactory = cursorFactory!=null?new SQLiteDatabase.CursorFactory() {
            @Override
            public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery, String editTable, SQLiteProgram query) {
                WcdbDatabase database = new WcdbDatabase(db);
                WcdbCursorDriverWrapper cursorDriver = new WcdbCursorDriverWrapper(masterQuery);
                SqlProgramWrapper sqlProgram = new SqlProgramWrapper(query);
                CursorApi cursorApi = cursorFactory.create(database,cursorDriver,editTable,sqlProgram);
                if (cursorApi==null) {
                    return null;
                }
                return (Cursor)cursorApi;
            }

            @Override
            public SQLiteProgram newQuery(SQLiteDatabase db, String sql, Object[] bindArgs, CancellationSignal cancellationSignal) {
                return SQLiteCursor.FACTORY.newQuery(db, sql, bindArgs, cancellationSignal);
            }
        }:null;
        Cursor  cursor = database.queryWithFactory(innerFactory,distinct,table, columns, selection, selectionArgs,groupBy, having,orderBy, limit, toWcdbSignal(cancellationSignal));
        return new WcdbCursorWrapper(cursor);
    }

    /**
     * The WCDB signal that is cancelled when the given Android one is; null for null.
     */
    private static CancellationSignal toWcdbSignal(android.os.CancellationSignal signal) {
        // Each call creates a new WCDB signal that is tied to this one Android signal.
        if (signal == null) {
            return null;
        }
        final CancellationSignal wcdbSignal = new CancellationSignal();
        // An Android signal holds a single listener, so this replaces any listener set earlier. If
        // the signal is already cancelled, the listener runs at once and the WCDB signal starts
        // out cancelled.
        signal.setOnCancelListener(new android.os.CancellationSignal.OnCancelListener() {
            @Override
            public void onCancel() {
                wcdbSignal.cancel();
            }
        });
        return wcdbSignal;
    }

    /**
     * selectionArgs fill the ? placeholders as strings, in order.
     */
    @Override
    public CursorApi rawQuery(String sql, String[] selectionArgs) {
        Cursor cursor = database.rawQuery(sql,selectionArgs);
        return new WcdbCursorWrapper(cursor);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public CursorApi rawQueryWithSignal(String sql, String[] selectionArgs, android.os.CancellationSignal cancellationSignal) {
        Cursor cursor = database.rawQuery(sql,selectionArgs,toWcdbSignal(cancellationSignal));
        return new WcdbCursorWrapper(cursor);
    }

    @Override
    public CursorApi query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having,
                                     String orderBy) {
        Cursor cursor = database.query(table,columns,selection,selectionArgs,groupBy, having,orderBy);
        return new WcdbCursorWrapper(cursor);
    }

    /**
     * limit is a LIMIT clause without the keyword. For example, "10,20" skips 10 rows and returns
     * up to 20.
     */
    @Override
    public CursorApi queryWithLimit(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        Cursor cursor = database.query(table,columns,selection,selectionArgs,groupBy, having,orderBy, limit);
        return new WcdbCursorWrapper(cursor);
    }

    /**
     * When distinct is true, DISTINCT is added to the built SELECT, so duplicate rows come back
     * once.
     */
    @Override
    public CursorApi queryDistinct(boolean distinct, String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having,
                                 String orderBy, String limit) {
        Cursor cursor = database.query(distinct,table,columns,selection,selectionArgs,groupBy, having,orderBy, limit);
        return new WcdbCursorWrapper(cursor);
    }

    @Override
    public CursorApi queryDistinctWithSignal(boolean distinct, String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit, android.os.CancellationSignal cancellationSignal) {
        Cursor cursor = database.query(distinct,table,columns,selection,selectionArgs,groupBy, having,orderBy, limit, toWcdbSignal(cancellationSignal));
        return new WcdbCursorWrapper(cursor);
    }

    /**
     * Points this wrapper at another handle and returns this for chaining. The previous handle is
     * not closed.
     */
    public WcdbDatabase setDatabase(SQLiteDatabase database) {
        this.database = database;
        return this;
    }

    @Override
    public void beginTransactionWithCallback(final TransactionCallback callback) {
        // A null callback starts a transaction without a
        // listener.
        if (callback==null) {
            database.beginTransaction();
            return;
        }
        // Forwards begin, commit and rollback events to the callback. The caller still finishes
        // with setTransactionSuccessful and endTransaction.
        SQLiteTransactionListener listener = new SQLiteTransactionListener() {
            @Override
            public void onBegin() {
                callback.onBegin();
            }

            @Override
            public void onCommit() {
                callback.onCommit();
            }

            @Override
            public void onRollback() {
                callback.onRollback();
            }
        };
        // Starts the transaction in EXCLUSIVE mode, as beginTransactionWithListener does.
        database.beginTransactionWithListener(listener);

    }

    /**
     * Runs a single statement that returns no rows, and throws SQLException on failure.
     */
    @Override
    public void execSql(String sql) throws SQLException {
        database.execSQL(sql);
    }

    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public void validateSql(String sql, android.os.CancellationSignal cancellationSignal) {

    }

    @Override
    public void markTableSyncable(String tableName, String foreignKeyTableName) {
        database.markTableSyncable(tableName, foreignKeyTableName);
    }

    /**
     * Same WCDB call as markTableSyncable, with the extra foreignKey argument passed through.
     */
    @Override
    public void markTableSyncableWithTransaction(String tableName, String foreignKeyTableName, String foreignKey) {
        database.markTableSyncable(tableName, foreignKeyTableName, foreignKey);
    }

    @Override
    public void execSqlWithArgs(String sql, Object[] bindArgs) throws SQLException {
        database.execSQL(sql,bindArgs);
    }

    @Override
    public void setLocale(Locale locale) {
        database.setLocale(locale);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void setForeignKeyConstraintsEnabled(boolean enable) {
        database.setForeignKeyConstraintsEnabled(enable);
    }

    @Override
    public boolean isOpen() {
        return database.isOpen();
    }

    /**
     * True when the stored version is below newVersion.
     */
    @Override
    public boolean needUpgrade(int newVersion) {
        return database.needUpgrade(newVersion);
    }

    /**
     * Unlike insertRow, a failure throws SQLException instead of returning -1.
     */
    @Override
    public long insertOrThrowRow(String table, String nullColumnHack, ContentValues values) throws SQLException {
        return database.insertOrThrow(table,nullColumnHack,values);
    }

    /**
     * Each call compiles a new statement. The caller owns the returned wrapper and closes it when
     * done.
     */
    @Override
    public Statement compileStatement(String sql) throws SQLException {
        SQLiteStatement statement = database.compileStatement(sql);
        return new StatementWrapper(statement);
    }

    @Override
    public void close() {
        database.close();
    }

    @Override
    public void setMaxSqlCacheSize(int cacheSize) {
        database.setMaxSqlCacheSize(cacheSize);
    }

    @Override
    public void setPageSize(long numBytes) {
        database.setPageSize(numBytes);
    }

    @Override
    public void beginTransactionNonExclusiveWithCallback(final TransactionCallback callback) {
        // As with beginTransaction, a null callback starts the transaction without a listener.
        if (callback==null) {
            database.beginTransactionNonExclusive();
            return;
        }
        SQLiteTransactionListener listener = new SQLiteTransactionListener() {
            @Override
            public void onBegin() {
                callback.onBegin();
            }

            @Override
            public void onCommit() {
                callback.onCommit();
            }

            @Override
            public void onRollback() {
                callback.onRollback();
            }
        };
        // Starts the transaction in IMMEDIATE rather than EXCLUSIVE mode.
        database.beginTransactionWithListenerNonExclusive(listener);
    }


    @Override
    public void setLockingEnabled(boolean lockingEnabled) {
        database.setLockingEnabled(lockingEnabled);
    }

    /**
     * Deletes any row that conflicts on a unique key, then inserts values, returning the new row
     * id or -1.
     */
    @Override
    public long replaceRow(String table, String nullColumnHack, ContentValues initialValues) {
        return database.replace(table,nullColumnHack,initialValues);
    }

    @Override
    public void setVersion(int version) {
        database.setVersion(version);

    }

    @Override
    public boolean inTransaction() {
        return database.inTransaction();
    }

    /**
     * Maps to WCDB's yieldIfContendedSafely(long). If another thread is waiting for the lock, the
     * transaction commits, the lock is released, and it is taken again after sleeping the given
     * milliseconds.
     */
    @Override
    public boolean yieldIfContendedSafelyWithDelay(long sleepAfterYieldDelay) {
        return database.yieldIfContendedSafely(sleepAfterYieldDelay);
    }

    @Override
    public long replaceRowOrThrow(String table, String nullColumnHack, ContentValues initialValues) throws SQLException {
        return database.replaceOrThrow(table,nullColumnHack,initialValues);
    }

    /**
     * Every beginTransaction needs a matching endTransaction. Changes commit only if
     * setTransactionSuccessful was called before it.
     */
    @Override
    public void beginTransaction() {
        database.beginTransaction();
    }

    @Override
    public void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    @Override
    public void endTransaction() {
        database.endTransaction();
    }

    @Override
    public void beginTransactionNonExclusive() {
        database.beginTransactionNonExclusive();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void disableWriteAheadLogging() {
        database.disableWriteAheadLogging();
    }

    /**
     * Returns false when write-ahead logging can't be enabled, for example on an in-memory
     * database.
     */
    @Override
    public boolean enableWriteAheadLogging() {
        return database.enableWriteAheadLogging();
    }

    /**
     * Each pair holds an attached database's name and file path.
     */
    @Override
    public List<Pair<String, String>> getAttachedDatabases() {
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

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public boolean isWriteAheadLoggingEnabled() {
        return database.isWriteAheadLoggingEnabled();
    }

    @Override
    public boolean yieldIfContended() {
        return database.yieldIfContended();
    }

    @Override
    public boolean yieldIfContendedSafely() {
        return database.yieldIfContendedSafely();
    }

    /**
     * Returns the raw WCDB handle currently held, which setDatabase may have replaced.
     */
    public SQLiteDatabase getDatabase() {
        return database;
    }
}

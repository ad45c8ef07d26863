/*
 * Declares the full set of database calls the IM store makes, so the same store code can run over
 * either backing engine. The methods mirror android's SQLiteDatabase in shape: row inserts,
 * updates and deletes with ContentValues, queries returning CursorApi, raw SQL, compiled
 * statements, transactions, and settings such as locale, page size and write-ahead logging.
 * Queries can take a CursorFactory to build their cursor, and transactions can report begin,
 * commit and rollback through a TransactionCallback.
 */
package optional.im;

import android.content.ContentValues;
import android.database.SQLException;
import android.util.Pair;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The IM store's database: the calls the store makes, answered by SqliteDatabaseWrapper (Android's
 * SQLite) or WcdbDatabase.
 */
public interface Database2 {
    int updateRows(String table, ContentValues values, String whereClause, String[] whereArgs);
    /**
     * Shaped like SQLiteDatabase.updateWithOnConflict, whose conflict argument is one of that
     * class's CONFLICT_ constants.
     */
    int updateRowsWithConflict(String table, ContentValues values, String whereClause, String[] whereArgs, int conflictAlgorithm);
    int deleteRows(String table, String whereClause, String[] whereArgs);
    long setMaximumDatabaseSize(long maximumSize);
    /**
     * Shaped like SQLiteDatabase.insert, where nullColumnHack names a column to set to NULL when
     * values is empty, since SQL cannot insert a row with no columns.
     */
    long insertRow(String table, String nullColumnHack, ContentValues values);
    long insertRowWithConflict(String table, String nullColumnHack, ContentValues values, int conflictAlgorithm);
    /**
     * editTable names the table the resulting cursor may edit, and it appears again as the
     * editTable argument of CursorFactory.create.
     */
    CursorApi rawQueryWithFactory(CursorFactory cursorFactory, String sql, String[] selectionArgs, String editTable);
    /**
     * The signal variants let a caller cancel a running query through android's
     * CancellationSignal.
     */
    CursorApi rawQueryWithFactoryAndSignal(CursorFactory cursorFactory, String sql, String[] selectionArgs, String editTable, android.os.CancellationSignal cancellationSignal);
    CursorApi queryWithFactory(CursorFactory cursorFactory, boolean distinct, String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit);
    CursorApi queryWithFactoryAndSignal(CursorFactory cursorFactory, boolean distinct, String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit, android.os.CancellationSignal cancellationSignal);
    CursorApi rawQuery(String sql, String[] selectionArgs);
    CursorApi rawQueryWithSignal(String sql, String[] selectionArgs, android.os.CancellationSignal cancellationSignal);
    CursorApi query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy);
    CursorApi queryWithLimit(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit);
    CursorApi queryDistinct(boolean distinct, String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit);
    CursorApi queryDistinctWithSignal(boolean distinct, String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit, android.os.CancellationSignal cancellationSignal);
    void beginTransactionWithCallback(TransactionCallback transactionCallback);
    void execSql(String sql) throws SQLException;
    void validateSql(String sql, android.os.CancellationSignal cancellationSignal);
    void markTableSyncable(String table, String foreignKey);
    void markTableSyncableWithTransaction(String table, String foreignTable, String foreignKey);
    void execSqlWithArgs(String sql, Object[] bindArgs) throws SQLException;
    void setLocale(Locale locale);
    void setForeignKeyConstraintsEnabled(boolean b);
    boolean isOpen();
    boolean needUpgrade(int newVersion);
    long insertOrThrowRow(String table, String nullColumnHack, ContentValues values) throws SQLException;
    /**
     * Statement is this package's own compiled-statement type, not android's SQLiteStatement.
     */
    Statement compileStatement(String sql) throws SQLException;
    void close();
    void setMaxSqlCacheSize(int cacheSize);
    void setPageSize(long numBytes);
    void beginTransactionNonExclusiveWithCallback(TransactionCallback transactionCallback);
    void setLockingEnabled(boolean b);
    long replaceRow(String table, String nullColumnHack, ContentValues initialValues);
    void setVersion(int version);
    boolean inTransaction();
    boolean yieldIfContendedSafelyWithDelay(long sleepAfterYieldDelay);
    long replaceRowOrThrow(String table, String nullColumnHack, ContentValues initialValues) throws SQLException;
    /**
     * In the SQLiteDatabase pattern these three go together: begin, do the work, call
     * setTransactionSuccessful, then call endTransaction in a finally block. Ending without the
     * success mark rolls the work back.
     */
    void beginTransaction();
    void setTransactionSuccessful();
    void endTransaction();
    void beginTransactionNonExclusive();
    void disableWriteAheadLogging();
    boolean enableWriteAheadLogging();
    List<Pair<String, String>> getAttachedDatabases();
    long getMaximumSize();
    long getPageSize();
    String getPath();
    Map<String, String> getSyncedTables();
    int getVersion();
    boolean isDatabaseIntegrityOk();
    boolean isDbLockedByCurrentThread();
    boolean isDbLockedByOtherThreads();
    boolean isReadOnly();
    boolean isWriteAheadLoggingEnabled();
    /**
     * In SQLiteDatabase's sense, the yield calls briefly end and restart the current transaction
     * so other threads waiting on the lock can run, and they return true when a yield happened.
     */
    boolean yieldIfContended();
    boolean yieldIfContendedSafely();
    /** Builds the cursor of a query from the database, its driver, the edit table and the query. */
    interface CursorFactory {
        CursorApi create(Database2 database, CursorDriverApi driver, String editTable, QueryApi query);
    }

    /** Hears the begin, commit and rollback of a transaction. */
    interface TransactionCallback {
        void onBegin();

        void onCommit();

        void onRollback();
    }
}

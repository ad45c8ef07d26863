// Stand-in for WCDB (com.tencent.wcdb), whose engine is a native library: this replacement hands
// every call on to Android's own SQLite (android.database.sqlite). Only the members that the IM
// store (optional.im.WcdbDatabase and its wrappers) calls. See README.
package com.tencent.wcdb.database;

import android.content.ContentValues;
import android.database.CursorWrapper;
import android.database.sqlite.SQLiteTransactionListener;
import android.util.Pair;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.support.CancellationSignal;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** A database, handed on to Android's SQLiteDatabase. */
public final class SQLiteDatabase {
    /** Builds the cursor of a query; a null program from newQuery leaves the query as it is. */
    public interface CursorFactory {
        Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery, String editTable, SQLiteProgram query);

        SQLiteProgram newQuery(SQLiteDatabase db, String query, Object[] bindArgs, CancellationSignal cancellationSignal);
    }

    private final android.database.sqlite.SQLiteDatabase db;

    public SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    public static SQLiteDatabase openOrCreateDatabase(File file, CursorFactory factory) {
        return new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(file, null));
    }

    public static boolean deleteDatabase(File file) {
        return android.database.sqlite.SQLiteDatabase.deleteDatabase(file);
    }

    public static String findEditTable(String tables) {
        return android.database.sqlite.SQLiteDatabase.findEditTable(tables);
    }

    public static int releaseMemory() {
        return android.database.sqlite.SQLiteDatabase.releaseMemory();
    }

    /** An Android cursor as a WCDB cursor (a WCDB cursor already is one). */
    static Cursor wrap(android.database.Cursor cursor) {
        if (cursor == null || cursor instanceof Cursor) {
            return (Cursor) cursor;
        }
        return new Wrapped(cursor);
    }

    private static final class Wrapped extends CursorWrapper implements Cursor {
        Wrapped(android.database.Cursor cursor) {
            super(cursor);
        }
    }

    /** The WCDB factory as an Android one: each cursor is built by the WCDB factory. */
    static android.database.sqlite.SQLiteDatabase.CursorFactory android(final CursorFactory factory) {
        if (factory == null) {
            return null;
        }
        return (database, masterQuery, editTable, query) -> factory.newCursor(new SQLiteDatabase(database),
                new Driver(masterQuery), editTable, new SQLiteProgram(query));
    }

    /** An Android cursor driver as a WCDB one. */
    private static final class Driver implements SQLiteCursorDriver {
        private final android.database.sqlite.SQLiteCursorDriver driver;

        Driver(android.database.sqlite.SQLiteCursorDriver driver) {
            this.driver = driver;
        }

        @Override
        public Cursor query(CursorFactory factory, String[] bindArgs) {
            return wrap(driver.query(android(factory), bindArgs));
        }

        @Override
        public void cursorDeactivated() {
            driver.cursorDeactivated();
        }

        @Override
        public void cursorRequeried(android.database.Cursor cursor) {
            driver.cursorRequeried(cursor);
        }

        @Override
        public void setBindArguments(String[] bindArgs) {
            driver.setBindArguments(bindArgs);
        }

        @Override
        public void cursorClosed() {
            driver.cursorClosed();
        }
    }

    private static android.os.CancellationSignal android(CancellationSignal signal) {
        return signal == null ? null : signal.signal;
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return wrap(db.rawQuery(sql, selectionArgs));
    }

    public Cursor rawQuery(String sql, String[] selectionArgs, CancellationSignal signal) {
        return wrap(db.rawQuery(sql, selectionArgs, android(signal)));
    }

    public Cursor rawQueryWithFactory(CursorFactory factory, String sql, String[] selectionArgs, String editTable) {
        return wrap(db.rawQueryWithFactory(android(factory), sql, selectionArgs, editTable));
    }

    public Cursor rawQueryWithFactory(CursorFactory factory, String sql, String[] selectionArgs, String editTable, CancellationSignal signal) {
        return wrap(db.rawQueryWithFactory(android(factory), sql, selectionArgs, editTable, android(signal)));
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        return wrap(db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy));
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        return wrap(db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit));
    }

    public Cursor query(boolean distinct, String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        return wrap(db.query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit));
    }

    public Cursor queryWithFactory(CursorFactory factory, boolean distinct, String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        return wrap(db.queryWithFactory(android(factory), distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit));
    }

    public void execSQL(String sql) {
        db.execSQL(sql);
    }

    public void execSQL(String sql, Object[] bindArgs) {
        db.execSQL(sql, bindArgs);
    }

    public SQLiteStatement compileStatement(String sql) {
        return new SQLiteStatement(db.compileStatement(sql));
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return db.insert(table, nullColumnHack, values);
    }

    public long insertOrThrow(String table, String nullColumnHack, ContentValues values) {
        return db.insertOrThrow(table, nullColumnHack, values);
    }

    public long insertWithOnConflict(String table, String nullColumnHack, ContentValues values, int conflictAlgorithm) {
        return db.insertWithOnConflict(table, nullColumnHack, values, conflictAlgorithm);
    }

    public long replace(String table, String nullColumnHack, ContentValues values) {
        return db.replace(table, nullColumnHack, values);
    }

    public long replaceOrThrow(String table, String nullColumnHack, ContentValues values) {
        return db.replaceOrThrow(table, nullColumnHack, values);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return db.update(table, values, whereClause, whereArgs);
    }

    public int updateWithOnConflict(String table, ContentValues values, String whereClause, String[] whereArgs, int conflictAlgorithm) {
        return db.updateWithOnConflict(table, values, whereClause, whereArgs, conflictAlgorithm);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return db.delete(table, whereClause, whereArgs);
    }

    public void beginTransaction() {
        db.beginTransaction();
    }

    public void beginTransactionNonExclusive() {
        db.beginTransactionNonExclusive();
    }

    public void beginTransactionWithListener(SQLiteTransactionListener listener) {
        db.beginTransactionWithListener(listener);
    }

    public void beginTransactionWithListenerNonExclusive(SQLiteTransactionListener listener) {
        db.beginTransactionWithListenerNonExclusive(listener);
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        db.endTransaction();
    }

    public boolean inTransaction() {
        return db.inTransaction();
    }

    public boolean yieldIfContended() {
        return db.yieldIfContended();
    }

    public boolean yieldIfContendedSafely() {
        return db.yieldIfContendedSafely();
    }

    public boolean yieldIfContendedSafely(long sleepAfterYieldDelay) {
        return db.yieldIfContendedSafely(sleepAfterYieldDelay);
    }

    public void markTableSyncable(String table, String deletedTable) {
        db.markTableSyncable(table, deletedTable);
    }

    public void markTableSyncable(String table, String foreignKey, String updateTable) {
        db.markTableSyncable(table, foreignKey, updateTable);
    }

    public Map<String, String> getSyncedTables() {
        return db.getSyncedTables();
    }

    public void setLocale(Locale locale) {
        db.setLocale(locale);
    }

    public void setForeignKeyConstraintsEnabled(boolean enable) {
        db.setForeignKeyConstraintsEnabled(enable);
    }

    public void setLockingEnabled(boolean lockingEnabled) {
        db.setLockingEnabled(lockingEnabled);
    }

    public void setMaxSqlCacheSize(int cacheSize) {
        db.setMaxSqlCacheSize(cacheSize);
    }

    public long setMaximumSize(long numBytes) {
        return db.setMaximumSize(numBytes);
    }

    public void setPageSize(long numBytes) {
        db.setPageSize(numBytes);
    }

    public void setVersion(int version) {
        db.setVersion(version);
    }

    public boolean needUpgrade(int newVersion) {
        return db.needUpgrade(newVersion);
    }

    public boolean enableWriteAheadLogging() {
        return db.enableWriteAheadLogging();
    }

    public void disableWriteAheadLogging() {
        db.disableWriteAheadLogging();
    }

    public boolean isWriteAheadLoggingEnabled() {
        return db.isWriteAheadLoggingEnabled();
    }

    public List<Pair<String, String>> getAttachedDbs() {
        return db.getAttachedDbs();
    }

    public long getMaximumSize() {
        return db.getMaximumSize();
    }

    public long getPageSize() {
        return db.getPageSize();
    }

    public String getPath() {
        return db.getPath();
    }

    public int getVersion() {
        return db.getVersion();
    }

    public boolean isDatabaseIntegrityOk() {
        return db.isDatabaseIntegrityOk();
    }

    public boolean isDbLockedByCurrentThread() {
        return db.isDbLockedByCurrentThread();
    }

    public boolean isDbLockedByOtherThreads() {
        return db.isDbLockedByOtherThreads();
    }

    public boolean isOpen() {
        return db.isOpen();
    }

    public boolean isReadOnly() {
        return db.isReadOnly();
    }

    public void close() {
        db.close();
    }
}

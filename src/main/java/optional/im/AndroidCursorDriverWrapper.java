/*
 * Adapts Android's SQLiteCursorDriver to the store's CursorDriverApi. The lifecycle calls pass
 * straight through to the wrapped driver. query turns the store's cursor factory into an Android
 * one, so cursors the platform creates are built by the store's factory.
 */
package optional.im;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

/**
 * An Android SQLite cursor driver as the driver of an IM store cursor.
 */
public class AndroidCursorDriverWrapper implements CursorDriverApi {
    private final SQLiteCursorDriver driver;

    public AndroidCursorDriverWrapper(SQLiteCursorDriver driver) {
        this.driver = driver;
    }

    @Override
    public CursorApi query(final Database2.CursorFactory cursorFactory, String[] selectionArgs) {
        // With no store factory, the platform gets null and makes its default cursor. Otherwise
        // each new cursor comes from the store factory, which receives wrappers around the
        // database, driver and query the platform supplies.
        SQLiteDatabase.CursorFactory factory = cursorFactory == null ? null : new SQLiteDatabase.CursorFactory() {
            @Override
            public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery, String editTable, SQLiteQuery query) {
                CursorApi cursor = cursorFactory.create(new SqliteDatabaseWrapper(db),
                        new AndroidCursorDriverWrapper(masterQuery), editTable, new QueryWrapper(query));
                // A non-null result from the factory must itself be an Android Cursor, or this
                // cast throws ClassCastException.
                return cursor == null ? null : (Cursor) cursor;
            }
        };
        // Whatever cursor the driver returns is wrapped in AndroidCursorWrapper, so the caller
        // receives a CursorApi.
        return new AndroidCursorWrapper(driver.query(factory, selectionArgs));
    }

    @Override
    public void cursorDeactivated() {
        driver.cursorDeactivated();
    }

    @Override
    public void cursorRequeried(CursorApi cursorApi) {
        driver.cursorRequeried(cursorApi);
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

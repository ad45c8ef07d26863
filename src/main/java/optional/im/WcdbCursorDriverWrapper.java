/*
 * Adapts a WCDB cursor driver to CursorDriverApi. query turns the caller's Database2.CursorFactory
 * into a WCDB factory and wraps the resulting cursor in WcdbCursorWrapper. The other methods pass
 * cursor lifecycle notices on to the driver.
 */
package optional.im;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteCursor;
import com.tencent.wcdb.database.SQLiteCursorDriver;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteProgram;
import com.tencent.wcdb.support.CancellationSignal;

public class WcdbCursorDriverWrapper implements CursorDriverApi {

    private SQLiteCursorDriver driver;

    public WcdbCursorDriverWrapper(SQLiteCursorDriver driver) {
        this.driver = driver;
    }

    /**
     * cursorFactory is called without a null check, so a null makes the first newCursor call throw
     * NullPointerException.
     */
    @Override
    public CursorApi query(final Database2.CursorFactory cursorFactory, String[] selectionArgs) {
        SQLiteDatabase.CursorFactory factory = new SQLiteDatabase.CursorFactory() {
            @Override
            public Cursor newCursor(SQLiteDatabase sqLiteDatabase, SQLiteCursorDriver sqLiteCursorDriver, String s, SQLiteProgram sqLiteProgram) {
                // Each WCDB object that reaches newCursor gets a fresh wrapper before it is passed
                // to the caller's factory.
                WcdbDatabase databaseWrapper = new WcdbDatabase(sqLiteDatabase);
                WcdbCursorDriverWrapper cursorDriverWrapper = new WcdbCursorDriverWrapper(sqLiteCursorDriver);
                SqlProgramWrapper sqlProgramWrapper = new SqlProgramWrapper(sqLiteProgram);
                CursorApi cursorApi = cursorFactory.create(databaseWrapper, cursorDriverWrapper, s, sqlProgramWrapper);
                // The caller's result must also implement the WCDB Cursor type, or this cast
                // throws ClassCastException.
                return cursorApi == null ? null : (Cursor) cursorApi;
            }

            @Override
            public SQLiteProgram newQuery(SQLiteDatabase sqLiteDatabase, String s, Object[] objects, CancellationSignal cancellationSignal) {
                // Query program creation is delegated to WCDB's default factory.
                return SQLiteCursor.FACTORY.newQuery(sqLiteDatabase, s, objects, cancellationSignal);
            }
        };
        return new WcdbCursorWrapper(driver.query(factory, selectionArgs));
    }

    @Override
    public void cursorDeactivated() {
        driver.cursorDeactivated();
    }

    @Override
    public void cursorRequeried(CursorApi cursorApi) {
        // Unwraps through getWrappedCursor, so cursorApi must wrap a WCDB Cursor, as
        // WcdbCursorWrapper does; anything else fails the cast.
        driver.cursorRequeried((Cursor) cursorApi.getWrappedCursor());
    }

    @Override
    public void setBindArguments(String[] strings) {
        driver.setBindArguments(strings);
    }

    @Override
    public void cursorClosed() {
        driver.cursorClosed();
    }
}

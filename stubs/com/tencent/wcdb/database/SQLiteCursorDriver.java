// Stand-in for WCDB (com.tencent.wcdb): hands on to Android's SQLite. See README.
package com.tencent.wcdb.database;

import com.tencent.wcdb.Cursor;

/** Runs a cursor's query and hears what happens to the cursor. */
public interface SQLiteCursorDriver {
    Cursor query(SQLiteDatabase.CursorFactory factory, String[] bindArgs);

    void cursorDeactivated();

    void cursorRequeried(android.database.Cursor cursor);

    void setBindArguments(String[] bindArgs);

    void cursorClosed();
}

// Stand-in for WCDB (com.tencent.wcdb): hands on to Android's SQLite. See README.
package com.tencent.wcdb;

/** An SQL error. */
public class SQLException extends android.database.SQLException {
    public SQLException(String message) {
        super(message);
    }
}

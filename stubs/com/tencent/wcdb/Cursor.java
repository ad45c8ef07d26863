// Stand-in for WCDB (com.tencent.wcdb), whose engine is a native library: this replacement hands
// every call on to Android's own SQLite. Only the members that the IM store calls. See README.
package com.tencent.wcdb;

/** A cursor over query results (WCDB's cursor is an Android cursor). */
public interface Cursor extends android.database.Cursor {
}

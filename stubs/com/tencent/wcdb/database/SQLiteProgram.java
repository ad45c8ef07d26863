// Stand-in for WCDB (com.tencent.wcdb): hands on to Android's SQLite. See README.
package com.tencent.wcdb.database;

/** A compiled SQL program, here the Android program it hands on to. */
public class SQLiteProgram {
    final android.database.sqlite.SQLiteProgram program;

    SQLiteProgram(android.database.sqlite.SQLiteProgram program) {
        this.program = program;
    }

    @Override
    public String toString() {
        return String.valueOf(program);
    }
}

/*
 * Adapts a WCDB SQLiteProgram to QueryApi for cursor factories, exposing only the program's
 * toString.
 */
package optional.im;

import com.tencent.wcdb.database.SQLiteProgram;

public class SqlProgramWrapper implements QueryApi {
    private SQLiteProgram program;

    public SqlProgramWrapper(SQLiteProgram program) {
        this.program = program;
    }

    @Override
    public String toString() {
        return program.toString();
    }
}

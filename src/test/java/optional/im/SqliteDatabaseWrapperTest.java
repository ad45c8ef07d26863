/*
 * Runs SqliteDatabaseWrapper over an in-memory SQLite database (SQLiteDatabase.create with no
 * factory) through one member table: insert a row, count it with a compiled statement, read it
 * through a cursor factory, then delete it inside a callback transaction that is ended without
 * being marked successful.
 */
package optional.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.selvovo.oversea.hldj.AppTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The IM store over Android's SQLite: rows, statements, factory cursors and transaction callbacks. */
@RunWith(RobolectricTestRunner.class)
public class SqliteDatabaseWrapperTest extends AppTestBase {

    @Test
    public void storesReadsAndRollsBack() {
        Database2 db = new SqliteDatabaseWrapper(SQLiteDatabase.create(null));
        db.execSql("CREATE TABLE member (conversation_id TEXT, uid INTEGER, alias TEXT)");
        ContentValues row = new ContentValues();
        row.put("conversation_id", "c1");
        row.put("uid", 7L);
        row.put("alias", "ann");
        db.insertRow("member", null, row);

        Statement count = db.compileStatement("SELECT COUNT(*) FROM member WHERE conversation_id = ?");
        count.bindString(1, "c1");
        assertEquals(1L, count.simpleQueryForLong());

        List<String> created = new ArrayList<>();
        // The factory records the edit table it was given and runs the query through the driver
        // with its own argument "7"; the test then checks that it was called once, with "member".
        CursorApi cursor = db.rawQueryWithFactory((database, driver, editTable, query) -> {
            created.add(editTable);
            return driver.query(null, new String[]{"7"});
        }, "SELECT alias FROM member WHERE uid = ?", new String[]{"7"}, "member");
        assertTrue(cursor.moveToFirst());
        assertEquals("ann", cursor.getString(0));
        assertEquals(List.of("member"), created);
        cursor.close();

        List<String> events = new ArrayList<>();
        db.beginTransactionWithCallback(new Database2.TransactionCallback() {
            @Override public void onBegin() { events.add("begin"); }
            @Override public void onCommit() { events.add("commit"); }
            @Override public void onRollback() { events.add("rollback"); }
        });
        db.deleteRows("member", "uid = ?", new String[]{"7"});
        // No setTransactionSuccessful comes before this end, so the transaction rolls back: the
        // callback sees begin and then rollback, never commit.
        db.endTransaction();
        assertEquals(List.of("begin", "rollback"), events);
        assertFalse(db.inTransaction());
        // The statement compiled earlier is reused, and a count still of 1 shows the delete was
        // undone.
        assertEquals(1L, count.simpleQueryForLong());
    }
}

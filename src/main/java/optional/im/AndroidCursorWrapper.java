package optional.im;

import android.database.Cursor;
import android.database.CursorWrapper;

/**
 * An Android SQLite cursor as a cursor of the IM store.
 */
public class AndroidCursorWrapper extends CursorWrapper implements CursorApi {

    /**
     * Every Cursor call passes through to the given cursor.
     */
    public AndroidCursorWrapper(Cursor cursor) {
        super(cursor);
    }
}

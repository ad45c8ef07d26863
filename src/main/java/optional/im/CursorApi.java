package optional.im;

import android.database.Cursor;

/**
 * A cursor of the IM store, with the cursor of the database underneath.
 */
public interface CursorApi extends Cursor {
    /**
     * The database's own cursor that this one is built on.
     */
    Object getWrappedCursor();
}

package optional.im;

/**
 * The driver behind a cursor of the IM store: runs its query again and hears the cursor's changes.
 */
public interface CursorDriverApi {
    /**
     * Runs the query again with the given arguments, building the cursor through the factory.
     */
    CursorApi query(Database2.CursorFactory cursorFactory, String[] selectionArgs);

    void cursorDeactivated();

    void cursorRequeried(CursorApi cursorApi);

    void setBindArguments(String[] bindArgs);

    void cursorClosed();
}

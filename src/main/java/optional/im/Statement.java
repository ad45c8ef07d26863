package optional.im;

import android.os.ParcelFileDescriptor;

/**
 * A compiled statement of the IM store: bind indexes start at 1, as in SQLite.
 */
public interface Statement {
    /**
     * Bind indexes start at 1; binding index 0 is out of range.
     */
    void execute();

    void bindDouble(int index, double v);

    void bindLong(int index, long v);

    void bindString(int index, String s);

    void bindBlob(int index, byte[] v);

    void bindAllArgsAsStrings(String[] bindArgs);

    int executeUpdateDelete();

    long executeInsert();

    long simpleQueryForLong();

    String simpleQueryForString();

    ParcelFileDescriptor simpleQueryForBlobFileDescriptor();

    void close();

    void clearBindings();
}

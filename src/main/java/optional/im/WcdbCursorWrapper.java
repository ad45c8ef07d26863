/*
 * Adapts a WCDB Cursor to CursorApi by forwarding every call to the held cursor. getWrappedCursor
 * exposes that cursor so WcdbCursorDriverWrapper can pass it back to the driver on requery. Row
 * position, column lookup and observer lists all live in the wrapped cursor, so this class keeps
 * no state of its own.
 */
package optional.im;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.database.CharArrayBuffer;
import android.database.ContentObserver;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.wcdb.Cursor;

public class WcdbCursorWrapper implements CursorApi {

    /**
     * Set once in the constructor and never reassigned.
     */
    private Cursor cursor;

    public WcdbCursorWrapper(Cursor cursor) {
        this.cursor = cursor;
    }

    @Override
    public int getColumnIndex(String s) {
        // Returns -1 when no column has that name; getColumnIndexOrThrow throws
        // IllegalArgumentException instead.
        return cursor.getColumnIndex(s);
    }

    @Override
    public Bundle respond(Bundle bundle) {
        // Passes an out-of-band request to the cursor and returns its reply bundle.
        return cursor.respond(bundle);
    }

    @Override
    public void close() {
        cursor.close();
    }

    @Override
    public void copyStringToBuffer(int i, CharArrayBuffer charArrayBuffer) {
        // Copies the column's text into the caller's buffer, reusing its array when it is large
        // enough rather than creating a String.
        cursor.copyStringToBuffer(i, charArrayBuffer);
    }

    @Override
    public void setNotificationUri(ContentResolver contentResolver, Uri uri) {
        // Registers the URI whose changes should mark this cursor's data as stale.
        cursor.setNotificationUri(contentResolver, uri);
    }

    @Override
    public void registerContentObserver(ContentObserver contentObserver) {
        cursor.registerContentObserver(contentObserver);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver dataSetObserver) {
        cursor.registerDataSetObserver(dataSetObserver);
    }

    @Override
    public byte[] getBlob(int i) {
        return cursor.getBlob(i);
    }

    @Override
    public int getColumnIndexOrThrow(String s) throws IllegalArgumentException {
        return cursor.getColumnIndexOrThrow(s);
    }

    @Override
    public String getColumnName(int i) {
        return cursor.getColumnName(i);
    }

    @Override
    public void deactivate() {
        // Frees the cursor's data until requery is called, unlike close, which ends the cursor for
        // good.
        cursor.deactivate();
    }

    @Override
    public void unregisterContentObserver(ContentObserver contentObserver) {
        cursor.unregisterContentObserver(contentObserver);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {
        cursor.unregisterDataSetObserver(dataSetObserver);
    }

    @TargetApi(23)
    @Override
    public void setExtras(Bundle extras) {
        // Needs API 23 at runtime; TargetApi only silences lint.
        cursor.setExtras(extras);
    }

    @Override
    public double getDouble(int i) {
        return cursor.getDouble(i);
    }

    @Override
    public int getColumnCount() {
        return cursor.getColumnCount();
    }

    @Override
    public float getFloat(int i) {
        return cursor.getFloat(i);
    }

    @Override
    public String[] getColumnNames() {
        return cursor.getColumnNames();
    }

    @Override
    public int getCount() {
        return cursor.getCount();
    }

    @Override
    public int getInt(int i) {
        return cursor.getInt(i);
    }

    @Override
    public long getLong(int i) {
        return cursor.getLong(i);
    }

    @Override
    public Bundle getExtras() {
        return cursor.getExtras();
    }

    @TargetApi(19)
    @Override
    public Uri getNotificationUri() {
        // Needs API 19 at runtime.
        return cursor.getNotificationUri();
    }

    @Override
    public short getShort(int i) {
        return cursor.getShort(i);
    }

    @Override
    public int getPosition() {
        // Positions run from -1, before the first row, up to getCount(), after the last; a new
        // cursor starts at -1.
        return cursor.getPosition();
    }

    @Override
    public String getString(int i) {
        return cursor.getString(i);
    }

    @Override
    public int getType(int i) {
        // Returns one of the Cursor.FIELD_TYPE_ constants, such as FIELD_TYPE_NULL for a null
        // value.
        return cursor.getType(i);
    }

    @Override
    public boolean getWantsAllOnMoveCalls() {
        return cursor.getWantsAllOnMoveCalls();
    }

    @Override
    public boolean isAfterLast() {
        return cursor.isAfterLast();
    }

    @Override
    public boolean isNull(int i) {
        return cursor.isNull(i);
    }

    @Override
    public boolean isBeforeFirst() {
        return cursor.isBeforeFirst();
    }

    @Override
    public boolean move(int i) {
        // Moves by a relative offset: from position 2, move(-3) lands on -1 and returns false.
        return cursor.move(i);
    }

    @Override
    public boolean isClosed() {
        return cursor.isClosed();
    }

    @Override
    public boolean moveToPosition(int i) {
        // Absolute move; a target below 0 or at getCount() or beyond returns false and leaves the
        // cursor before the first row or after the last.
        return cursor.moveToPosition(i);
    }

    @Override
    public boolean isFirst() {
        return cursor.isFirst();
    }

    @Override
    public boolean isLast() {
        return cursor.isLast();
    }

    @Override
    public boolean moveToFirst() {
        // Returns false on an empty result, since there is no first row to land on.
        return cursor.moveToFirst();
    }

    @Override
    public boolean moveToLast() {
        return cursor.moveToLast();
    }

    @Override
    public boolean moveToNext() {
        return cursor.moveToNext();
    }

    @Override
    public boolean moveToPrevious() {
        return cursor.moveToPrevious();
    }

    @Override
    public boolean requery() {
        // Re-runs the query to refresh the rows; returns false if it cannot, for example after
        // close.
        return cursor.requery();
    }

    @Override
    public Object getWrappedCursor() {
        // Returns the WCDB cursor itself, which WcdbCursorDriverWrapper.cursorRequeried casts back
        // to the WCDB Cursor type.
        return cursor;
    }
}

/*
 * Checks screenshot detection. A media store provider, registered under MediaStore.AUTHORITY,
 * records inserted images and notifies observers of each insert. After a camera photo and then a
 * screenshot are added, Unity must receive exactly one OnScreenShot message carrying the
 * screenshot's path. This must still hold after an extra change notification that adds no new
 * image.
 */
package com.selvovo.oversea.hldj;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreenShotTest extends AppTestBase {

    /** The media store as the phone keeps it: one row for each image added. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Holds the rows in insertion order, each with a DATA path and a DATE_ADDED value.
         */
        final MatrixCursor rows = new MatrixCursor(new String[]{
                MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_ADDED});

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Ignores projection, selection and sort, and builds a new cursor newest-first by
            // walking the rows backwards. After the camera photo and then the screenshot are
            // added, row 0 is the screenshot.
            MatrixCursor newestFirst = new MatrixCursor(rows.getColumnNames());
            for (int i = rows.getCount() - 1; i >= 0; i--) {
                rows.moveToPosition(i);
                newestFirst.addRow(new Object[]{rows.getString(0), rows.getLong(1)});
            }
            return newestFirst;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.addRow(new Object[]{values.getAsString(MediaStore.Images.ImageColumns.DATA),
                    values.getAsLong(MediaStore.Images.ImageColumns.DATE_ADDED)});
            // This notification is what lets an observer on the activity's side learn of the new
            // image.
            getContext().getContentResolver().notifyChange(uri, null);
            return uri;
        }

        @Override
        public String getType(Uri uri) {
            // No type is given; delete and update below change nothing and report 0 rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static void addImage(SdkInterfaceActivity activity, String path) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.DATA, path);
        // DATE_ADDED is stored in seconds, so for example 5,000 ms becomes 5.
        values.put(MediaStore.Images.ImageColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // Delivers the change notification to observers on the main looper before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void newScreenshotIsSentOnceAndOtherImagesAreNot() {
        // The provider is created before the activity, so the activity's queries under the media
        // authority reach it.
        Robolectric.buildContentProvider(MediaStoreProvider.class).create(MediaStore.AUTHORITY);
        SdkInterfaceActivity activity = Robolectric.buildActivity(SdkInterfaceActivity.class).setup().get();
        UnityPlayer.takeSentMessages();

        addImage(activity, "/sdcard/DCIM/Camera/IMG_0001.jpg");
        addImage(activity, "/sdcard/Pictures/Screenshots/Screenshot_0001.png");
        // A repeated notification with no new image must not send the screenshot a second time.
        activity.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        shadowOf(Looper.getMainLooper()).idle();

        List<String[]> sent = UnityPlayer.takeSentMessages();
        // The camera photo produces no message; only the screenshot is sent, and only once.
        assertEquals(1, sent.size());
        assertEquals("OnScreenShot", sent.get(0)[1]);
        assertEquals("/sdcard/Pictures/Screenshots/Screenshot_0001.png", sent.get(0)[2]);
    }
}

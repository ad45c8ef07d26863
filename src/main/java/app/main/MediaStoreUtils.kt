/*
 * Saves a file into the shared MediaStore image or video collection on the primary external volume
 * and returns its filesystem path. saveFileToGallery calls insertPendingEntry to create the row,
 * copies the source bytes through a write descriptor on the row's URI, then calls markNotPending
 * and getFilePath. The ContentValues from insertPendingEntry are reused by markNotPending, which
 * clears them first.
 */
@file:JvmName("MediaStoreUtils")

package app.main

import android.annotation.TargetApi
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build.VERSION_CODES
import android.provider.MediaStore
import android.support.annotation.RequiresApi
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import timber.log.Timber

@RequiresApi(VERSION_CODES.Q)
@Throws(IOException::class)
fun saveFileToGallery(context: Context,
                      srcFile: File,
                      mimeType: MimeType,
                      displayName: String,
                      isPrimary: Boolean): String? {
    // A null URI means the insert was refused, so null is returned before any write.
    val (contentResolver, contentValues, uri) =
        insertPendingEntry(displayName, mimeType, isPrimary, context)
    if (uri == null) {
        return null
    }

    // On a write error the entry is removed and null is returned, so no empty or partial item
    // is left behind.
    contentResolver
        .openFileDescriptor(uri, "w", null)
        .use { pfd ->
            try {
                // 将文件内容写入Uri
                FileInputStream(srcFile).use { fis ->
                    FileOutputStream(pfd!!.fileDescriptor).use {
                        // Copies in 2048-byte chunks until read returns -1; a 5000-byte file takes
                        // writes of 2048, 2048 and 904 bytes.
                        val buf = ByteArray(2048)
                        var len = fis.read(buf)
                        while (len != -1) {
                            it.write(buf, 0, len)
                            len = fis.read(buf)
                        }
                        it.flush()
                    }
                }
            } catch (e: Exception) {
                Timber.e("save file failed: $e")
                contentResolver.delete(uri, null, null)
                return null
            }
        }

    //标记文件可用
    markNotPending(contentValues, contentResolver, uri)

    return getFilePath(uri, contentResolver)
}

@RequiresApi(VERSION_CODES.Q)
private fun markNotPending(contentValues: ContentValues,
                           contentResolver: ContentResolver,
                           uri: Uri) {
    // Clearing drops the name and MIME type, so the update changes only IS_PENDING.
    contentValues.clear()
    contentValues.put(MediaStore.Images.Media.IS_PENDING, 0)
    contentResolver.update(uri, contentValues, null, null)
}

@TargetApi(VERSION_CODES.Q)
fun insertPendingEntry(displayName: String,
                       mimeType: MimeType,
                       isPrimary: Boolean,
                       context: Context): AddMediaResult {
    val values = ContentValues()
    values.put(MediaStore.Images.Media.DISPLAY_NAME, displayName)
    values.put(MediaStore.Images.Media.MIME_TYPE, mimeType.value)
    // With isPrimary false the row is not pending and is visible while its bytes are still being
    // written.
    values.put(MediaStore.Images.Media.IS_PENDING, if (isPrimary) 1 else 0)
    val resolver = context.contentResolver
    // MimeType has only the image and video constants, so this when covers every case without an
    // else.
    val uri = when (mimeType) {
        MimeType.MIME_TYPE_IMAGE -> MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        MimeType.MIME_TYPE_VIDEO -> MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
    }
    // insert may return null, which AddMediaResult carries in its nullable uri.
    return AddMediaResult(resolver, values, resolver.insert(uri, values))
}

fun getFilePath(selectedVideoUri: Uri, contentResolver: ContentResolver): String? {
    var filePath: String? = null
    val filePathColumn = arrayOf(MediaStore.Images.Media.DATA)
    contentResolver
        .query(selectedVideoUri, filePathColumn, null, null, null)
        ?.let {
            // Reads the DATA column of the first row; a null cursor leaves the path null.
            it.moveToFirst()
            val columnIndex = it.getColumnIndex(filePathColumn[0])
            filePath = it.getString(columnIndex)
            it.close()
        }
    return filePath
}

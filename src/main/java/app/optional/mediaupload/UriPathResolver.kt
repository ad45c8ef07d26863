/*
 * Turns a content or file Uri into a filesystem path, choosing a strategy by SDK level. From
 * Android Q on, content Uris are copied into a new .jpg temp file in the app's external pictures
 * directory, and the path of that copy is returned. From KitKat up to Q, media and downloads
 * document Uris and plain content Uris are resolved by querying the provider's data column, while
 * file Uris return their own path. Exceptions and unmatched cases return null.
 */
package app.optional.mediaupload

import android.annotation.SuppressLint
import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.FileUtils
import android.provider.DocumentsContract
import android.provider.MediaStore
import java.io.File
import java.io.FileOutputStream
import kotlin.random.Random

object UriPathResolver {

  fun getPath(context: Context, uri: Uri): String? {
    return when {
      Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> {
        getPathAndroidQ(context, uri)
      }
      Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT -> {
        getPathKitKat(context, uri)
      }
      else -> {
        getPathLegacy(context, uri)
      }
    }
  }

  private fun getPathLegacy(context: Context, uri: Uri): String? {
    return getDataColumn(context, uri, null, null)
  }

  @SuppressLint("NewApi")
  private fun getPathKitKat(context: Context, uri: Uri): String? {
    var filePath: String? = null
    if (DocumentsContract.isDocumentUri(context, uri)) {
      val docId = DocumentsContract.getDocumentId(uri)
      if (isMediaDocument(uri)) {
        // A media document id is a type, a colon and a row id, so "image:42" splits into ["image",
        // "42"] and row 42 is looked up in the external images table.
        val id = docId.split(":".toRegex()).toTypedArray()
        val selection = MediaStore.Images.Media._ID+ "=?"
        val selectionArgs = arrayOf(id[1])
        filePath = getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection, selectionArgs)
      } else if (isDownloadsDocument(uri)) {
        // Downloads ids must parse as a long; a non-numeric id leaves the path null.
        val downloadId = docId.toLongOrNull()
        // For example, id 17 is appended as the last path segment of the public downloads Uri, and
        // that row's data column is read.
        if (downloadId != null) filePath = getDataColumn(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), downloadId), null, null)
      }
    } else if ("content".equals(uri.scheme, true)) {
      // MediaStore (and general)
      filePath = getDataColumn(context, uri, null, null)
    } else if ("file" == uri.scheme) {
      // File
      filePath = uri.path
    }
    return filePath
  }

  private fun getDataColumn(context: Context, uri: Uri, selection: String?,
                            selectionArgs: Array<String>?): String? {
    var cursor: Cursor? = null
    // Only the data column is requested and the first row's value is returned. A null cursor, an
    // empty result or an exception gives null, and the finally block closes any cursor.
    val column = MediaStore.Images.Media.DATA
    val projection = arrayOf(column)
    try {
      cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null)
      return if (cursor != null && cursor.moveToFirst()) {
        val columnIndex = cursor.getColumnIndexOrThrow(column)
        cursor.getString(columnIndex)
      } else {
        null
      }
    } catch (e: Exception) {
      return null
    } finally {
      if (cursor != null)
        cursor.close()
    }
  }

  private fun isMediaDocument(uri: Uri): Boolean {
    return "com.android.providers.media.documents" == uri.authority
  }

  private fun isDownloadsDocument(uri: Uri): Boolean {
    return "com.android.providers.downloads.documents" == uri.authority;
  }

  private fun getPathAndroidQ(context: Context, uri: Uri): String? {
    var imgFile: File? = null
    try {
      val path = uri.path
      // File Uris are used in place without copying; any other scheme leaves imgFile null, so the
      // method returns null.
      if ("file" == uri.scheme && path != null) {
        imgFile = File(path)
      } else if ("content" == uri.scheme) {
        val inputStream = context.contentResolver.openInputStream(uri) ?: return null
        // The name is the current millis followed by a random number from 0 to 9998;
        // createTempFile adds its own unique part, so an existing file is never reused.
        val imgFileName = "${System.currentTimeMillis()}${Random.nextInt(9999)}"
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        imgFile = File.createTempFile(imgFileName, ".jpg", dir)
        val photoOutputStream = FileOutputStream(imgFile)
        // android.os.FileUtils.copy exists only from Q on, and getPath sends only Q and later
        // here.
        FileUtils.copy(inputStream, photoOutputStream)
        try {
          photoOutputStream.close()
          inputStream.close()
        } catch (ignored: Exception) {
          // do nothing
        }
      }
    } catch (e: Exception) {
      return null
    }
    return imgFile?.absolutePath
  }
}

/*
 * Bundles the resolver, column values and inserted row URI that insertPendingEntry returns.
 */
package app.main

import android.content.ContentResolver
import android.content.ContentValues
import android.net.Uri

data class AddMediaResult(val contentResolver: ContentResolver,
                          val contentValues: ContentValues,
                          val uri: Uri?)

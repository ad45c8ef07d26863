/*
 * Lets a caller pick images and get local file paths for them back through a callback. start saves
 * the context, count and callback in companion-object state and opens ImagePickerActivity.
 * getImageUri relies on that saved state, so it must run after start. It resolves each URI on the
 * IO dispatcher, copying the content into the cache directory on Android 10 and later, then hands
 * the paths to the callback on the main thread. The callback and context are cleared after one
 * result.
 */
package com.bytedance.ttgame.unity.optional.im

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.ParcelFileDescriptor
import android.util.Log
import com.bytedance.ttgame.unity.optional.im.util.FileUtils
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ImagePicker {
    companion object {
        private var ctx: Context? = null
        private var imageCallback : ImagePickerCallback?= null
        /**
         * Public, and not cleared after a result as ctx and imageCallback are.
         */
        var imageCount: Int = 0
        fun start(context: Context, count: Int, callback: ImagePickerCallback) {
            ctx = context
            imageCount = count
            imageCallback = callback
            context.startActivity(Intent(context, ImagePickerActivity::class.java))
        }

        /**
         * On Android 10 and later, a URI whose copy fails or is rejected is left out, so paths can
         * be shorter than uris.
         */
        fun getImageUri(uris: List<Uri>) {
            GlobalScope.launch(Dispatchers.Main) {
                val paths = withContext(Dispatchers.IO) {
                    val pathArray = arrayListOf<String>()
                    uris.forEach {
                        var path1 : String? = null
                        // Below API 29 the path comes from FileUtils without copying.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                            Log.w("ImagePicker", "SDK_INT < 29")
                            val resultPath: String = FileUtils.getFilePathByUri(ctx,it)
                            pathArray.add(resultPath)
                        } else {
                            // 新版 SDK 要通过 copy 一份到缓存然后获取
                            var output: OutputStream? = null
                            var input: InputStream? = null
                            var pfd: ParcelFileDescriptor? = null
                            try {
                                val filename = FileUtils.getFileName(ctx, it)
                                Log.w("ImagePicker", "SDK_INT >= 29, $filename")
                                pfd = ctx?.contentResolver?.openFileDescriptor(it, "r")
                                val file = File(ctx?.cacheDir, filename)
                                // isInsideDir rejects a name such as "../x" that would resolve
                                // outside cacheDir; nothing is copied and this URI is skipped.
                                if (pfd != null && isInsideDir(ctx?.cacheDir, file)) {
                                    input = FileInputStream(pfd.fileDescriptor)
                                    output = FileOutputStream(file)
                                    FileUtils.copy(input, output)
                                    path1 = file.path
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            } finally {
                                // Runs whether or not the copy throws.
                                input?.close()
                                output?.close()
                                pfd?.close()
                            }
                            if(path1 != null){
                                pathArray.add(path1)
                            }
                        }
                        Log.w("ImagePicker", "path:" + path1)
                    }
                    pathArray
                }
                // Back on Main once withContext returns. Clearing the callback afterwards means a
                // later getImageUri without a new start delivers nothing.
                imageCallback?.onResult(paths)
                imageCallback = null
                ctx = null

            }
        }

        /**
         * Compares canonical paths, so ".." is resolved first. The separator suffix stops a
         * sibling such as "cache2" from matching a base of "cache", and the base itself does not
         * count as inside it.
         */
        private fun isInsideDir(base: File?, file: File): Boolean {
            val basePath = (base ?: File("")).canonicalFile.path
            val filePath = file.canonicalFile.path
            return filePath.startsWith(basePath + File.separator)
        }
    }
}

/*
 * Callbacks for upload progress, the finished result, or an error code with message.
 */
package app.optional.mediaupload

interface UploadListener {
  fun onProgress(progress: Long)
  fun onResult(result: ImageInfo)
  fun onError(errorCode: Int, error: String?)
}

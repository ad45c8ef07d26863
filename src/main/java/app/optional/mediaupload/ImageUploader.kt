/*
 * Configures and starts an upload of a single image file and turns the uploader's numeric
 * notifications into UploadListener calls. startUpload builds the uploader from config, or from
 * the companion defaults when config is null. Building also starts the upload. The listener
 * forwards progress, copies a finished result into an ImageInfo, or reports a failure. On finish
 * or failure it first closes the instance held in the uploader field. Setup exceptions become
 * error code 12 and upload failures become code 4; both are sent to the callback and to
 * UploadStatus.
 */
package app.optional.mediaupload

import com.bytedance.ttgame.module.mediaupload.R
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData
import com.ss.ttuploader.TTImageXInfo
import com.ss.ttuploader.TTImageXUploader
import com.ss.ttuploader.TTImageXUploaderListener
import com.ss.ttuploader.UploadEventManager
import timber.log.Timber

class ImageUploader(
  private val config: FetchUploadParamResult?,
  private val path: String,
  val callback: UploadListener?
) {

  companion object {
    private const val DEFAULT_SLICE_RETRY = 2
    private const val DEFAULT_FILE_RETRY = 1
    private const val DEFAULT_SOCKET_NUM = 1
    private const val DEFAULT_MAX_FAIL_TIME = 30
    private const val DEFAULT_SLICE_TIMEOUT = 40
    /**
     * Read once when the companion is initialised; it decides whether queued upload events are
     * dumped to the log after a failure.
     */
    @JvmStatic
    val isDebug: Boolean = SdkCoreData.getInstance().isDebug()
  }

  var uploader: TTImageXUploader? = null

  private val uploadListener = object : TTImageXUploaderListener {
    override fun onNotify(what: Int, parameter: Long, info: TTImageXInfo?) {
      // 1: progress, 3: upload finished, 4: upload failed
      when (what) {
        1 -> {
          callback?.onProgress(parameter)
        }
        3 -> {
          uploader?.close()
          if (info != null && callback != null) {
            val result = ImageInfo()
            result.mFileIndex = info.mFileIndex
            result.mProgress = info.mProgress
            result.mErrcode = info.mErrcode
            result.mStoreUri = info.mStoreUri
            result.mMediaInfo = info.mMediaInfo
            callback.onResult(result)
          }
        }
        4 -> {
          uploader?.close()
          callback?.onError(
            4,
            SdkCoreData.getInstance().getAppContext().resources.getString(
              R.string.gsdk_mediaupload_upload_vcloud_error
            ) + info?.mErrcode
          )
          UploadStatus.reportError(4, "上传视频云错误:${info?.mErrcode}")
          if (isDebug) {
            Timber.e("Fail log: " + UploadEventManager.instance.popAllEvents())
          }
        }
      }
    }
  }

  fun startUpload() {
    // Any exception while building or starting the uploader becomes error 12, and the uploader
    // field keeps its previous value.
    try {
      uploader = createUploader(config, path, uploadListener)
    } catch (e: Exception) {
      callback?.onError(
        12,
        SdkCoreData.getInstance().getAppContext().resources.getString(
          R.string.gsdk_mediaupload_uploader_error
        )
      )
      UploadStatus.reportError(12, "init image uploader failed")
    }
  }

  private fun createUploader(
    params: FetchUploadParamResult?,
    filePath: String,
    listener: TTImageXUploaderListener
  ): TTImageXUploader {
    val uploader = TTImageXUploader()
    uploader.setUploadToken(params?.vCloudToken)
    uploader.setEnableHttps(1)
    uploader.setFilePath(1, arrayOf(filePath))
    uploader.setImageUploadDomain(params?.host)
    uploader.setListener(listener)
    // Each limit uses the server value when params is non-null and the companion default
    // otherwise. A null config therefore gives 30 max failures, 2 slice retries, 1 file retry, 1
    // socket and a slice timeout of 40.
    uploader.setMaxFailTime(if (params != null) params.maxFailTimes else DEFAULT_MAX_FAIL_TIME)
    uploader.setSliceReTryCount(if (params != null) params.sliceRetryCount else DEFAULT_SLICE_RETRY)
    uploader.setFileRetryCount(if (params != null) params.fileRetryCount else DEFAULT_FILE_RETRY)
    uploader.setSocketNum(if (params != null) params.socketNum else DEFAULT_SOCKET_NUM)
    uploader.setSliceTimeout(if (params != null) params.sliceTimeout else DEFAULT_SLICE_TIMEOUT)
    uploader.setMediaDataReader(FileMediaDataReader(filePath), 1)
    // The upload is started here, before startUpload stores the returned instance in the uploader
    // field.
    uploader.start()
    return uploader
  }
}

/*
 * Runs an image pipeline: picking a local picture from the album or camera, checking it, uploading
 * it to a storage service, optionally sending it for review, and looking up download URLs by uuid.
 * Each public entry point copies the caller's params into a mutable map and validates it. It then
 * either goes on, or it launches ProxyPermissionActivity or MediaAccessActivity with a
 * ResultReceiver inside the intent. Those receivers re-enter the service through ServiceManager
 * with the same map, now marked with internal_call, so the start event and the parameter-check
 * success are logged once. Uploads go through acquireUploadParams or requestUploadImage, then
 * checkThenUploadVCloud, then either requestReview or a direct success with a built CDN URL.
 * Failures reach the callback as an ErrorResponse with a numeric code, and on the upload and fetch
 * paths they are often also sent to UploadStatus.reportError and EventLogger.
 */
package com.bytedance.ttgame.module.mediaupload

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import android.text.TextUtils
import android.webkit.MimeTypeMap

import com.bytedance.retrofit2.Call
import com.bytedance.ttgame.core.SdkConfig
import com.bytedance.ttgame.framework.module.network.IRetrofit
import com.bytedance.ttgame.framework.module.spi.ServiceManager
import com.bytedance.ttgame.framework.module.util.PermissionUtil
import com.bytedance.ttgame.module.mediaupload.api.AccessImageResult
import com.bytedance.ttgame.module.mediaupload.api.AccessImgCallback
import com.bytedance.ttgame.module.mediaupload.api.DownloadImagesCallback
import com.bytedance.ttgame.module.mediaupload.api.DownloadImgCallback
import com.bytedance.ttgame.module.mediaupload.api.ErrorResponse
import com.bytedance.ttgame.module.mediaupload.api.IMediaUploadService
import com.bytedance.ttgame.module.mediaupload.api.Response
import com.bytedance.ttgame.module.mediaupload.api.UploadImageResult
import com.bytedance.ttgame.module.mediaupload.api.UploadImgCallback
import com.bytedance.ttgame.module.secure.api.ISecureService
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig
import com.bytedance.ttgame.sdk.module.core.internal.InitHook
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData

import app.main.ApiCallback
import app.main.ApiResponse2
import app.main.CommonBridgeInterface
import app.main.SdkModuleRegistry
import app.optional.mediaupload.EventLogger
import app.optional.mediaupload.FileUtil
import app.optional.mediaupload.ImageInfo
import app.optional.mediaupload.ImageInfoData
import app.optional.mediaupload.ImageInfoReq
import app.optional.mediaupload.UploadImageModule
import app.optional.mediaupload.upload
import app.optional.mediaupload.MonitorReporter
import app.optional.mediaupload.QueryUrlReq
import app.optional.mediaupload.UploadListener
import app.optional.mediaupload.FetchUploadParamResult
import app.optional.mediaupload.UploadStatus

import java.io.File

import org.json.JSONObject

import timber.log.Timber

/**
 * Implements IMediaUploadService, and InitHook so that onInit can register its callbacks. These
 * are the codes the callbacks see: 1 transport failure, 2 file over the size limit, 3 upload
 * parameters refused, 4 storage upload error, 7 bad parameters, 8 empty unique id, 9 missing file,
 * 10 unknown image format, 11 ratio over the limit, 13 permission denied, 14 picking cancelled, 15
 * upload request refused, and 100 emulator.
 */
class MediaUploadService : IMediaUploadService, InitHook {
    companion object {
        const val TAG = "{gsdk_mediaupload}"
        private const val BOE_CN_URL: String = "https://image-cn.example/"
        private const val BOE_OVERSEA_URL: String = "https://image-sg.example/"
        /**
         * Read once, when the companion object is first initialized, so later config changes don't
         * reach it. It decides whether requestReview sends the unique id as lksdk.
         */
        private var BOE = SdkCoreData.getInstance().config.mIsBoe

        /**
         * These are the only accepted sourceType values; any other value fails with code 7 before
         * permissions are looked at. CAMERA also requires the camera permission.
         */
        const val PHOTO_ALBUM = 1
        const val CAMERA = 2

        /**
         * Each request code goes to the launched activity and comes back as the resultCode of the
         * ResultReceiver, which switches on it. REQUEST_CODE_PERMISSION and
         * REQUEST_CODE_PERMISSION_ONE_KEY decide which entry point runs again after a grant. The
         * last three codes all carry a picked file path, or none.
         */
        const val REQUEST_CODE_PERMISSION = 600
        const val REQUEST_CODE_PERMISSION_ONE_KEY = 601
        const val REQUEST_CODE_CROP = 602
        const val REQUEST_CODE_CAMERA = 603
        const val REQUEST_CODE_SELECT = 604

        /**
         * Compared with the code field of server response bodies; any other value counts as
         * failure.
         */
        const val SUCCESS = 0

        private const val IMAGE_MAX_SIZE_UPLOAD = 100 * 1024
        /**
         * These are the fallback limits for FileUtil.getAspectRatio when the server gives no
         * usable ratio: 1.8 when review is needed and 2.8 otherwise. A file ratio of 2.0 is
         * rejected with code 11 under review (2.0 > 1.8), but it passes without review (2.0 <=
         * 2.8).
         */
        private const val IMAGE_MAX_RATIO_UPLOAD = 1.8
        private const val IMAGE_MAX_RATIO_UPLOAD_NO_REVIEW = 2.8

        /**
         * Step names for EventLogger. Each checked stage logs a success or failure result under
         * its name, and UPLOAD_PIC_START is sent only on a call that isn't marked internal.
         */
        const val UPLOAD_PIC_START = "upload_pic_start"
        const val UPLOAD_PIC_PARAMS_CHECK = "upload_pic_params_check"
        const val UPLOAD_PIC_CLICK_PHONE_SHOOT = "upload_pic_click_phone_shoot"
        const val UPLOAD_PIC_CLICK_PHONE_PHOTO_LIB = "upload_pic_click_phone_photo_lib"
        const val UPLOAD_PIC_AUTHORIZE = "upload_pic_authorize"
        const val UPLOAD_PIC_GET_UPLOAD_PARAMS = "upload_pic_get_upload_params"
        const val UPLOAD_PIC_CHECK_PIC = "upload_pic_check_pic"
        const val UPLOAD_PIC_UPLOAD_VIDEO_CLOUD = "upload_pic_upload_video_cloud"
        const val UPLOAD_PIC_SECURITY_CHECK = "upload_pic_security_check"

        /**
         * Checked first by accessLocalImage and oneKeyUploadGameImage; when it is true, both fail
         * with code 100 before any logging or permission work.
         */
        var isEmulator = false

        /**
         * Keys shared by the params map and the intent extras. The map travels inside the
         * receivers, so entries such as file_path and internal_call written along the way are read
         * back when an entry point is re-entered.
         */
        const val KEY_EXTRA = "extra"
        const val KEY_FILE_PATH = "file_path"
        const val KEY_SOURCE_TYPE = "source_type"
        const val KEY_NEED_CROP = "need_crop"
        const val KEY_PERMISSIONS = "permissions"
        const val KEY_REQUEST_CODE = "request_code"
        const val KEY_RESULT_RECEIVER = "result_receiver"
        const val KEY_IMAGE_TOKEN = "image_token"
        const val KEY_INTERNAL_CALL = "internal_call"
        const val KEY_NEED_REVIEW = "need_review"
        const val KEY_STATUS = "status"
        const val KEY_ASPECT_X = "aspect_x"
        const val KEY_ASPECT_Y = "aspect_y"

        const val KEY_ERROR_CODE = "error_code"
        const val KEY_ERROR_MSG = "error_msg"
    }

    /**
     * Built on first access from RetrofitLoader, so an instance that never fetches or uploads
     * doesn't create the client. Each request method calls retrofit.create(Request::class.java)
     * anew.
     */
    private val retrofit: IRetrofit by lazy(RetrofitLoader)

    /**
     * Lets the player pick an image without uploading it, and returns the path, bounds, MIME type,
     * extension and size through AccessImgCallback. If permissions are missing, it detours through
     * ProxyPermissionActivity, whose MediaAccessReceiver calls this method again after a grant. If
     * they are held, it opens MediaAccessActivity, whose result arrives at a fresh
     * MediaAccessReceiver.
     */
    override fun accessLocalImage(
        context: Activity,
        sourceType: Int,
        needCrop: Boolean,
        map: Map<String, String>,
        callback: AccessImgCallback
    ) {
        if (isEmulator) {
            callback.onAccessFailed(
                ErrorResponse(
                    100,
                    context.resources.getString(R.string.gsdk_mediaupload_media_emulator_error)
                )
            )
            return
        }
        if (sourceType != PHOTO_ALBUM && sourceType != CAMERA) {
            callback.onAccessFailed(
                ErrorResponse(
                    7,
                    context.resources.getString(R.string.gsdk_mediaupload_param_error)
                )
            )
            return
        }
        // Album access needs only read storage, and camera access adds CAMERA. MediaAccessReceiver
        // checks the read grant for both sources and the camera grant only for CAMERA.
        val permissions = if (sourceType == CAMERA) {
            arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
            )
        } else {
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        }
        // The receiver and permission list ride in the intent. REQUEST_CODE_PERMISSION comes back
        // to the receiver, which re-runs this method, and that run takes the else branch once
        // hasPermissions passes.
        if (!PermissionUtil.hasPermissions(context, permissions)) {
            context.startActivity(
                Intent(
                    context,
                    ProxyPermissionActivity::class.java
                ).apply {
                    putExtra(
                        KEY_RESULT_RECEIVER,
                        MediaAccessReceiver(
                            context,
                            sourceType,
                            needCrop,
                            map,
                            callback = callback
                        )
                    )
                    putExtra(KEY_PERMISSIONS, permissions)
                    putExtra(KEY_REQUEST_CODE, REQUEST_CODE_PERMISSION)
                }
            )
        } else {
            val intent = Intent(context, MediaAccessActivity::class.java)
            // Aspect values default to 1 when absent, so aspect_x "16" with no aspect_y sends 16
            // and 1. A non-numeric value such as "abc" throws NumberFormatException and ends with
            // code 7 before any activity starts.
            try {
                val aspectX = map[KEY_ASPECT_X]?.toInt() ?: 1
                val aspectY = map[KEY_ASPECT_Y]?.toInt() ?: 1
                intent.putExtra(KEY_ASPECT_X, aspectX)
                intent.putExtra(KEY_ASPECT_Y, aspectY)
            } catch (e: NumberFormatException) {
                callback.onAccessFailed(
                    ErrorResponse(
                        7,
                        context.resources.getString(R.string.gsdk_mediaupload_param_error)
                    )
                )
                return
            }
            intent.putExtra(
                KEY_RESULT_RECEIVER,
                MediaAccessReceiver(
                    context,
                    sourceType,
                    needCrop,
                    map,
                    callback = callback
                )
            )
            // needCrop is only forwarded here. The receiver handles crop, camera and select result
            // codes in one branch.
            intent.putExtra(KEY_SOURCE_TYPE, sourceType)
            intent.putExtra(KEY_NEED_CROP, needCrop)
            context.startActivity(intent)
        }
    }

    /**
     * Uploads an image file already on disk, named by file_path. Parameter errors reach the
     * callback directly on the calling thread before anything asynchronous starts. After that, the
     * review setting picks between the token-based acquireUploadParams and the token-free
     * requestUploadImage.
     */
    override fun uploadGameImage(
        context: Activity,
        params: Map<String, String>,
        callback: UploadImgCallback
    ) {
        // This is the working copy. Later steps write internal_call into it, and file_path through
        // MediaUploadReceiver, without touching params.
        val map = params.toMutableMap()
        // Only a call whose internal_call isn't "true" counts as new and sends the start event.
        // Re-entries from the receivers carry the flag and skip it.
        if (map[KEY_INTERNAL_CALL].isNullOrEmpty() || map[KEY_INTERNAL_CALL] != "true") {
            EventLogger.sendLog2(
                UPLOAD_PIC_START,
                JSONObject()
            )
        }
        val isNeedReview = isNeedReview(map)
        // Reads as "missing path, or (review needed and token missing)", since && binds tighter
        // than ||. With need_review "false", a path and no token, the check passes; with
        // need_review absent, the token is required.
        if (map[KEY_FILE_PATH].isNullOrEmpty() || isNeedReview && map[KEY_IMAGE_TOKEN].isNullOrEmpty()) {
            callback.onUploadFailed(
                ErrorResponse(
                    7,
                    context.resources.getString(R.string.gsdk_mediaupload_image_path_or_token_error)
                ),
                map[KEY_EXTRA])
            val desc = context.resources.getString(R.string.gsdk_mediaupload_image_path_or_token_error)
            UploadStatus.reportError(7, desc)

            EventLogger.logResult(UPLOAD_PIC_PARAMS_CHECK, false, 7, desc)
            return
        }
        // An empty unique id fails with code 8. This check comes after the path and token check,
        // so a caller missing both gets code 7.
        if (TextUtils.isEmpty(GameSdkConfig.getUniqueId())) {
            callback.onUploadFailed(
                ErrorResponse(
                    8,
                    context.resources.getString(R.string.gsdk_mediaupload_not_login)
                ),
                map[KEY_EXTRA]
            )
            val desc = context.resources.getString(R.string.gsdk_mediaupload_not_login)
            UploadStatus.reportError(
                8,
                desc
            )
            EventLogger.logResult(
                UPLOAD_PIC_PARAMS_CHECK,
                false, 8, desc
            )
            return
        }

        if (map[KEY_INTERNAL_CALL].isNullOrEmpty() || map[KEY_INTERNAL_CALL] != "true") {
            // The copy is marked, not the caller's map, which may be read-only. The same copy
            // travels inside MediaUploadReceiver and comes back on re-entry.
            map[KEY_INTERNAL_CALL] = "true"
            // Parameter-check success is logged on the first pass only, because the flag set just
            // above stops later passes from reaching here.
            EventLogger.logResult(UPLOAD_PIC_PARAMS_CHECK, true, 0, "")
        }

        // Read and write storage are both required to skip the prompt, but MediaUploadReceiver
        // looks only at the read grant before re-entering.
        val permissions = arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        // The receiver gets sourceType 0 and needCrop false, which its REQUEST_CODE_PERMISSION
        // branch doesn't read. That branch sends the same map back into uploadGameImage.
        if (!PermissionUtil.hasPermissions(context, permissions)) {
            context.startActivity(
                Intent(
                    context,
                    ProxyPermissionActivity::class.java
                ).apply {
                    putExtra(
                        KEY_RESULT_RECEIVER,
                        MediaUploadReceiver(
                            context,
                            0,
                            false,
                            map,
                            callback = callback
                        )
                    )
                    putExtra(KEY_PERMISSIONS, permissions)
                    putExtra(KEY_REQUEST_CODE, REQUEST_CODE_PERMISSION)
                }
            )
        } else {
            // Review mode needs server parameters tied to image_token; without review, the plain
            // upload request is used and no token is sent.
            if (isNeedReview) {
                acquireUploadParams(context, map, callback)
            } else {
                requestUploadImage(context, map, callback)
            }
        }
    }

    /**
     * Picks an image and uploads it in one call. The checks run in this order: emulator (100),
     * token when review is needed (7), sourceType (7), unique id (8), aspect parsing (7). No
     * file_path is needed up front: MediaUploadReceiver writes the picked path into the map and
     * hands off to uploadGameImage, which sees internal_call and skips the start event and the
     * parameter-check success log.
     */
    override fun oneKeyUploadGameImage(
        context: Activity,
        sourceType: Int,
        needCrop: Boolean,
        params: Map<String, String>,
        callback: UploadImgCallback
    ) {
        val map = params.toMutableMap()
        if (isEmulator) {
            callback.onUploadFailed(
                ErrorResponse(
                    100,
                    context.resources.getString(R.string.gsdk_mediaupload_media_emulator_error)
                ),
                map[KEY_EXTRA])
            return
        }
        if (map[KEY_INTERNAL_CALL].isNullOrEmpty() || map[KEY_INTERNAL_CALL] != "true") {
            EventLogger.sendLog2(
                UPLOAD_PIC_START,
                JSONObject()
            )
        }

        // Unlike in uploadGameImage, the token is checked before sourceType, so a call with both a
        // bad sourceType and a missing token gets the token message.
        if (isNeedReview(map) && map[KEY_IMAGE_TOKEN].isNullOrEmpty()) {
            callback.onUploadFailed(
                ErrorResponse(
                    7,
                    context.resources.getString(R.string.gsdk_mediaupload_image_path_or_token_error)
                ),
                map[KEY_EXTRA])
            val desc = context.resources.getString(R.string.gsdk_mediaupload_image_path_or_token_error)
            UploadStatus.reportError(7, desc)
            EventLogger.logResult(UPLOAD_PIC_PARAMS_CHECK, false, 7, desc)
            return
        }

        if (sourceType != PHOTO_ALBUM && sourceType != CAMERA) {
            callback.onUploadFailed(
                ErrorResponse(
                    7,
                    context.resources.getString(R.string.gsdk_mediaupload_param_error)
                ),
                map[KEY_EXTRA])
            val desc = context.resources.getString(R.string.gsdk_mediaupload_param_error)
            UploadStatus.reportError(7, desc)
            EventLogger.logResult(
                UPLOAD_PIC_PARAMS_CHECK,
                false, 7, desc
            )
            return
        }
        if (TextUtils.isEmpty(GameSdkConfig.getUniqueId())) {
            callback.onUploadFailed(
                ErrorResponse(
                    8,
                    context.resources.getString(R.string.gsdk_mediaupload_not_login)
                ),
                map[KEY_EXTRA])
            val desc = context.resources.getString(R.string.gsdk_mediaupload_not_login)
            UploadStatus.reportError(8, desc)
            EventLogger.logResult(UPLOAD_PIC_PARAMS_CHECK,
                false, 8, desc)
            return
        }

        // Marked here so that the upload after the pick, and any re-entry after the permission
        // prompt, count as internal.
        if (map[KEY_INTERNAL_CALL].isNullOrEmpty() || map[KEY_INTERNAL_CALL] != "true") {
            map[KEY_INTERNAL_CALL] = "true"
            EventLogger.logResult(UPLOAD_PIC_PARAMS_CHECK, true, 0, "")
        }

        // The camera source adds CAMERA to read and write storage. REQUEST_CODE_PERMISSION_ONE_KEY
        // makes the receiver re-run this method with sourceType and needCrop intact.
        val permissions = if (sourceType == CAMERA) {
            arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
            )
        } else {
            arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        }

        if (!PermissionUtil.hasPermissions(context, permissions)) {
            context.startActivity(
                Intent(
                    context,
                    ProxyPermissionActivity::class.java
                ).apply {
                    putExtra(
                        KEY_RESULT_RECEIVER,
                        MediaUploadReceiver(
                            context,
                            sourceType,
                            needCrop,
                            map,
                            callback = callback
                        )
                    )
                    putExtra(KEY_PERMISSIONS, permissions)
                    putExtra(KEY_REQUEST_CODE, REQUEST_CODE_PERMISSION_ONE_KEY)
                }
            )
        } else {
            // Same aspect handling as in accessLocalImage, but here a parse failure is also sent
            // to UploadStatus and EventLogger.
            val intent = Intent(context, MediaAccessActivity::class.java)
            try {
                val aspectX: Int = map[KEY_ASPECT_X]?.toInt() ?: 1
                val aspectY: Int = map[KEY_ASPECT_Y]?.toInt() ?: 1
                intent.putExtra(KEY_ASPECT_X, aspectX)
                intent.putExtra(KEY_ASPECT_Y, aspectY)
            } catch (e: NumberFormatException) {
                callback.onUploadFailed(
                    ErrorResponse(
                        7,
                        context.resources.getString(R.string.gsdk_mediaupload_param_error)
                    ),
                    map[KEY_EXTRA])
                val desc = context.resources.getString(R.string.gsdk_mediaupload_param_error)
                UploadStatus.reportError(7, desc)
                EventLogger.logResult(UPLOAD_PIC_PARAMS_CHECK,
                    false, 7, desc)
                return
            }
            // The receiver shares the map, so the file path it stores reaches uploadGameImage
            // together with image_token, need_review and extra.
            intent.putExtra(
                KEY_RESULT_RECEIVER,
                MediaUploadReceiver(
                    context,
                    sourceType,
                    needCrop,
                    map,
                    callback = callback
                )
            )
            intent.putExtra(KEY_SOURCE_TYPE, sourceType)
            intent.putExtra(KEY_NEED_CROP, needCrop)
            context.startActivity(intent)
        }
    }

    /**
     * Looks up the download URL for one uploaded image. A blank uuid, including one made only of
     * spaces, fails with code 7. Otherwise the query is enqueued with FetchImageCallback, which
     * receives the callback, extra and activity.
     */
    override fun fetchGameImage(
        context: Activity,
        uuid: String,
        extra: String?,
        callback: DownloadImgCallback
    ) {
        if (uuid.isBlank()) {
            callback.onDownloadFailed(
                ErrorResponse(
                    7,
                    context.resources.getString(R.string.gsdk_mediaupload_download_uuid_empty)
                ),
                extra)
            val desc = context.resources.getString(R.string.gsdk_mediaupload_download_uuid_empty)
            UploadStatus.reportError(7, desc)
            return
        }
        retrofit.create(Request::class.java)
            .queryImageUrl(uuid)
            .enqueue(FetchImageCallback(callback, extra, context))
    }

    /**
     * Batch form of fetchGameImage; a null array and a zero-length array both fail with code 7.
     * Single entries aren't checked for blankness here.
     */
    override fun fetchGameImages(
        context: Activity,
        uuids: Array<out String>?,
        extra: String?,
        callback: DownloadImagesCallback
    ) {
        if (uuids.isNullOrEmpty()) {
            callback.onDownloadFailed(
                ErrorResponse(
                    7,
                    context.resources.getString(R.string.gsdk_mediaupload_download_uuid_empty)
                ),
                extra)
            val desc = context.resources.getString(R.string.gsdk_mediaupload_download_uuid_empty)
            UploadStatus.reportError(7, desc)
            return
        }
        // The spread copies the elements of the Array<out String> parameter into a new
        // Array<String> for QueryUrlReq.
        retrofit.create(Request::class.java)
            .queryImageUrls(QueryUrlReq(arrayOf(*uuids)), true)
            .enqueue(FetchImagesCallback(callback, extra, context))
    }

    /**
     * Review path: asks the server for upload parameters with image_token. The token falls back to
     * an empty string, but both entry points stop before this point when review is needed and the
     * token is empty. An unusable reply fails with code 3: no response, an unsuccessful response,
     * a body code other than SUCCESS, or null data. A transport failure fails with code 1.
     */
    private fun acquireUploadParams(
        activity: Activity,
        extra: Map<String, String>,
        callback: UploadImgCallback
    ) {
        val request = retrofit.create(Request::class.java)
        val call = request
            .acquireUploadParams(extra[KEY_IMAGE_TOKEN].orEmpty())
        call.enqueue(object : ApiCallback<Response<FetchUploadParamResult>> {
            override fun onResponse(
                call: Call<Response<FetchUploadParamResult>>?,
                response: ApiResponse2<Response<FetchUploadParamResult>>?
            ) {
                if (response == null || !response.isSuccessful || response.body().code != SUCCESS || response.body().data == null) {
                    callback.onUploadFailed(
                        ErrorResponse(
                            3,
                            activity.resources.getString(R.string.gsdk_mediaupload_fetch_upload_params_error)
                        ),
                        extra[KEY_EXTRA])
                    val desc = activity.resources.getString(R.string.gsdk_mediaupload_fetch_upload_params_error)
                    UploadStatus.reportError(
                        3,
                        desc
                    )
                    // The event gets the response's code() when a response exists, and 3
                    // otherwise, plus the body message when there is one. For example, a reply
                    // whose body code is 5 sends code 3 to the callback, while the event carries
                    // the response's own code().
                    val status = response?.code() ?: 3
                    val errMsg = response?.body()?.message
                        ?: activity.resources.getString(R.string.gsdk_mediaupload_fetch_upload_params_error)
                    EventLogger.logResult(
                        UPLOAD_PIC_GET_UPLOAD_PARAMS,
                        false, status,
                        errMsg
                    )
                    return
                }
                EventLogger.logResult(UPLOAD_PIC_GET_UPLOAD_PARAMS, true, 0, "")

                // data is non-null here, because the null case returned above.
                checkThenUploadVCloud(
                    response.body().data!!,
                    extra[KEY_FILE_PATH].orEmpty(),
                    callback,
                    extra,
                    activity
                )
            }

            override fun onFailure(call: Call<Response<FetchUploadParamResult>>?, t: Throwable) {
                callback.onUploadFailed(
                    ErrorResponse(
                        1,
                        activity.resources.getString(R.string.gsdk_mediaupload_fetch_upload_params_error)
                    ),
                    extra[KEY_EXTRA])
                val desc = activity.resources.getString(R.string.gsdk_mediaupload_fetch_upload_params_error)
                UploadStatus.reportError(
                    1,
                    desc
                )
                EventLogger.logResult(
                    UPLOAD_PIC_GET_UPLOAD_PARAMS,
                    false, 1, desc
                )
            }
        })
    }

    /**
     * Non-review path: requests upload parameters without a token. Its failures mirror
     * acquireUploadParams, but use code 15 for an unusable reply and 1 for a transport failure,
     * and they log no EventLogger step.
     */
    private fun requestUploadImage(
        activity: Activity,
        extra: Map<String, String>,
        callback: UploadImgCallback
    ) {
        retrofit.create(Request::class.java)
            .requestUploadImage(true)
            .enqueue(object : ApiCallback<Response<FetchUploadParamResult>> {
                override fun onResponse(
                    call: Call<Response<FetchUploadParamResult>>?,
                    response: ApiResponse2<Response<FetchUploadParamResult>>?
                ) {
                    if (response == null || !response.isSuccessful || response.body().code != SUCCESS || response.body().data == null) {
                        callback.onUploadFailed(
                            ErrorResponse(
                                15,
                                activity.resources.getString(R.string.gsdk_mediaupload_media_request_upload_fail)
                            ),
                            extra[KEY_EXTRA])
                        UploadStatus.reportError(
                            15,
                            activity.resources.getString(R.string.gsdk_mediaupload_media_request_upload_fail)
                        )
                        return
                    }
                    checkThenUploadVCloud(
                        response.body().data!!,
                        extra[KEY_FILE_PATH].orEmpty(),
                        callback,
                        extra,
                        activity
                    )
                }

                override fun onFailure(call: Call<Response<FetchUploadParamResult>>?, t: Throwable) {
                    callback.onUploadFailed(
                        ErrorResponse(
                            1,
                            activity.resources.getString(R.string.gsdk_mediaupload_media_request_upload_fail)
                        ),
                        extra[KEY_EXTRA])
                    UploadStatus.reportError(
                        1,
                        activity.resources.getString(R.string.gsdk_mediaupload_media_request_upload_fail)
                    )
                }
            })
    }

    /**
     * Validates the local file against the server parameters, then uploads it. The checks run in
     * this order: existence (9), extension (10), aspect ratio (11), size (2). The first failure
     * stops the run and reports to the callback, to UploadStatus and as an UPLOAD_PIC_CHECK_PIC
     * event. Progress and the final outcome then come from the upload listener.
     */
    private fun checkThenUploadVCloud(
        resultData: FetchUploadParamResult,
        filePath: String,
        callback: UploadImgCallback,
        extra: Map<String, String>,
        activity: Activity
    ) {
        if (!FileUtil.fileExists(filePath)) {
            callback.onUploadFailed(
                ErrorResponse(
                    9,
                    activity.resources.getString(R.string.gsdk_mediaupload_image_not_exist)
                ),
                extra[KEY_EXTRA])
            val desc = activity.resources.getString(R.string.gsdk_mediaupload_image_not_exist)
            UploadStatus.reportError(
                9,
                desc
            )
            EventLogger.logResult(
                UPLOAD_PIC_CHECK_PIC,
                false, 9, desc
            )
            return
        }
        val fileType = FileUtil.getImageExtension(filePath)
        if (fileType.isEmpty()) {
            callback.onUploadFailed(
                ErrorResponse(
                    10,
                    activity.resources.getString(R.string.gsdk_mediaupload_image_format_error)
                ),
                extra[KEY_EXTRA])
            val desc = activity.resources.getString(R.string.gsdk_mediaupload_image_format_error)
            UploadStatus.reportError(
                10,
                desc
            )
            EventLogger.logResult(
                UPLOAD_PIC_CHECK_PIC,
                false, 10, desc
            )
            return
        }
        // The server may send the allowed ratio as "w:h"; otherwise the default for the review mode applies
        val ratio = resultData.imageRetio?.split(":")?.takeIf { parts -> parts.all { it.toDoubleOrNull() != null } }?.map { it.toDouble() }
        // For imageRetio "16:9", the limit is 16/9, about 1.78. Values such as "16", "1:2:3" or
        // "a:b" don't yield exactly two numbers, so they fall back to 1.8 or 2.8 depending on the
        // review mode.
        val ratioLimit =
            if (ratio != null && ratio.size == 2) {
                ratio[0] / ratio[1]
            } else {
                if (isNeedReview(extra)) {
                    IMAGE_MAX_RATIO_UPLOAD
                } else {
                    IMAGE_MAX_RATIO_UPLOAD_NO_REVIEW
                }
            }
        val fileRatio = FileUtil.getAspectRatio(filePath)
        // A ratio equal to the limit passes; only a strictly greater ratio fails.
        if (fileRatio > ratioLimit) {
            callback.onUploadFailed(
                ErrorResponse(
                    11,
                    activity.resources.getString(R.string.gsdk_mediaupload_image_ratio_error)
                ),
                extra[KEY_EXTRA])
            val desc = activity.resources.getString(R.string.gsdk_mediaupload_image_ratio_error)
            UploadStatus.reportError(
                11,
                desc
            )
            EventLogger.logResult(
                UPLOAD_PIC_CHECK_PIC,
                false, 11, desc
            )
            return
        }
        // The FileUtil.getFileSizeKb value is compared directly with the server's maxImageSize,
        // and a size equal to the limit passes.
        val fileSize = FileUtil.getFileSizeKb(File(filePath))
        val maxImageSize = resultData.maxImageSize
        if (fileSize > maxImageSize) {
            callback.onUploadFailed(
                ErrorResponse(
                    2,
                    activity.resources.getString(R.string.gsdk_mediaupload_image_size_error)
                ),
                extra[KEY_EXTRA])
            val desc = activity.resources.getString(R.string.gsdk_mediaupload_image_size_error)
            UploadStatus.reportError(
                2,
                desc
            )
            EventLogger.logResult(
                UPLOAD_PIC_CHECK_PIC,
                false, 2, desc
            )
            return
        }

        EventLogger.logResult(UPLOAD_PIC_CHECK_PIC, true, 0, "")

        // The imported upload function performs the transfer with resultData. The listener below
        // turns its result, progress and error into callback calls.
        upload(
            resultData,
            filePath,
            object : UploadListener {
                override fun onResult(imageInfo: ImageInfo) {
                    EventLogger.logResult(
                        UPLOAD_PIC_UPLOAD_VIDEO_CLOUD,
                        true, 0, ""
                    )
                    // In review mode, the outcome is deferred to requestReview. Without review,
                    // the caller gets success at once, with a CDN URL built from the server's host
                    // and template and the stored URI.
                    if (isNeedReview(extra)) {
                        requestReview(activity, callback, extra, imageInfo)
                    } else {
                        val cdnUrl = generateVcloudCdnUrl(
                            resultData.vCloudCdnHost.orEmpty(),
                            imageInfo.mStoreUri.orEmpty(),
                            resultData.vCloudTemplate.orEmpty()
                        )
                        callback.onUploadSuccess(
                                UploadImageResult(
                                        0,
                                        "",
                                        true,
                                        extra[KEY_FILE_PATH],
                                        cdnUrl,
                                        imageInfo.mStoreUri), extra[KEY_EXTRA])
                        // Status 0 is reported under gsdk_mediaupload_status_all only on this
                        // non-review success.
                        MonitorReporter.report("gsdk_mediaupload_status_all", 0)
                    }
                }

                // Progress values from the uploader pass through unchanged, along with the
                // caller's extra.
                override fun onProgress(progress: Long) {
                    callback.onUploading(progress, extra[KEY_EXTRA])
                }

                // errorCode and errorMsg from the uploader reach only the event; the callback and
                // UploadStatus see code 4 every time.
                override fun onError(errorCode: Int, errorMsg: String?) {
                    Timber.tag(TAG).i("upload image ($filePath) to vcloud fail")
                    callback.onUploadFailed(
                        ErrorResponse(
                            4,
                            activity.resources.getString(R.string.gsdk_mediaupload_upload_vcloud_error)
                        ),
                        extra[KEY_EXTRA])
                    UploadStatus.reportError(
                        4,
                        activity.resources.getString(R.string.gsdk_mediaupload_upload_vcloud_error)
                    )
                    EventLogger.logResult(
                        UPLOAD_PIC_UPLOAD_VIDEO_CLOUD,
                        false, errorCode,
                        errorMsg
                            ?: activity.resources.getString(R.string.gsdk_mediaupload_upload_vcloud_error)
                    )
                }
            }
        )
    }

    /**
     * Submits the stored image for review, with image_token and the secure headers. The reply goes
     * to ReviewCallback, along with the same map, callback and activity.
     */
    private fun requestReview(
        activity: Activity,
        callback: UploadImgCallback,
        extra: Map<String, String>,
        imageInfo: ImageInfo
    ) {
        val secureHeaders: String
        // The secure headers are read under this instance's lock before the request is built.
        synchronized(this) {
            secureHeaders = ServiceManager.get()
                .getService(ISecureService::class.java).secureHeaders
        }
        // lksdk carries the unique id only when BOE is true; otherwise it is null.
        val lksdk = if (BOE) {
            GameSdkConfig.getUniqueId()
        } else {
            null
        }
        val request = retrofit.create(Request::class.java)
        // The token is asserted non-null. This runs only in review mode, and both entry points
        // stop with code 7 when review is needed and image_token is empty.
        val call = request
            .requestReviewImage(
                lksdk,
                true,
                ImageInfoReq(
                    extra[KEY_IMAGE_TOKEN]!!,
                    ImageInfoData(true, imageInfo.mStoreUri.orEmpty()), secureHeaders))
        call.enqueue(ReviewCallback(extra, callback, activity))
    }

    /**
     * Review is on unless need_review equals "false", ignoring case. Examples: absent gives true,
     * "FALSE" gives false, "no" gives true, and "" gives true.
     */
    private fun isNeedReview(extra: Map<String, String>): Boolean {
        return if (extra[KEY_NEED_REVIEW] == null) {
            true
        } else !extra[KEY_NEED_REVIEW].equals("false", true)
    }

    private fun generateVcloudCdnUrl(host: String, uri: String, template: String): String {
        return "https://$host/$uri$template"
    }

    /**
     * Carried inside intents to ProxyPermissionActivity and MediaAccessActivity. Its Handler on
     * the main looper makes onReceiveResult run on the main thread. As a nested class, not an
     * inner one, it holds no reference to the service, so it re-enters through ServiceManager. The
     * map it holds is the working copy and is changed in place.
     */
    private class MediaUploadReceiver(
        private val context: Activity,
        private val sourceType: Int,
        private val needCrop: Boolean,
        private val map: MutableMap<String, String>,
        private val callback: UploadImgCallback
    ) : ResultReceiver(Handler(Looper.getMainLooper())) {
        /**
         * resultCode is the request code the activity was given. resultData holds either the grant
         * results, keyed by permission name, or the picked file path.
         */
        override fun onReceiveResult(resultCode: Int, resultData: Bundle) {
            when (resultCode) {
                // Only the read-storage grant decides here. On a grant, the success event is
                // logged and uploadGameImage runs again with the same map, which already carries
                // internal_call.
                REQUEST_CODE_PERMISSION -> {
                    if (resultData.getInt(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        callback.onUploadFailed(
                            ErrorResponse(
                                13,
                                context.resources.getString(R.string.gsdk_mediaupload_permission_deny_error)
                            ),
                            map[KEY_EXTRA])
                        UploadStatus.reportError(
                            13,
                            context.resources.getString(R.string.gsdk_mediaupload_permission_deny_error)
                        )
                        val desc = context.resources.getString(R.string.gsdk_mediaupload_permission_deny_error)
                        EventLogger.logResult(
                            UPLOAD_PIC_AUTHORIZE,
                            false, 13, desc
                        )
                        return
                    }
                    EventLogger.logResult(UPLOAD_PIC_AUTHORIZE, true, 0, "")
                    ServiceManager.get().getService(IMediaUploadService::class.java)
                        .uploadGameImage(context, map, callback)
                }
                // Storage is checked first, then the camera for CAMERA sources; each denial fails
                // with code 13 and its own message. On success, oneKeyUploadGameImage runs again
                // with the same sourceType and needCrop.
                REQUEST_CODE_PERMISSION_ONE_KEY -> {
                    if (resultData.getInt(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        callback.onUploadFailed(
                            ErrorResponse(
                                13,
                                context.resources.getString(R.string.gsdk_mediaupload_permission_deny_error)
                            ),
                            map[KEY_EXTRA])
                        UploadStatus.reportError(
                            13,
                            context.resources.getString(R.string.gsdk_mediaupload_permission_deny_error)
                        )
                        val desc = context.resources.getString(R.string.gsdk_mediaupload_permission_deny_error)
                        EventLogger.logResult(
                            UPLOAD_PIC_AUTHORIZE,
                            false, 13, desc
                        )
                        return
                    }
                    if (sourceType == CAMERA && resultData.getInt(Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED
                    ) {
                        callback.onUploadFailed(
                            ErrorResponse(
                                13,
                                context.resources.getString(R.string.gsdk_mediaupload_camera_permission_deny_error)
                            ),
                            map[KEY_EXTRA])
                        UploadStatus.reportError(
                            13,
                            context.resources.getString(R.string.gsdk_mediaupload_camera_permission_deny_error)
                        )
                        val desc = context.resources.getString(R.string.gsdk_mediaupload_camera_permission_deny_error)
                        EventLogger.logResult(
                            UPLOAD_PIC_AUTHORIZE,
                            false, 13, desc
                        )
                        return
                    }
                    EventLogger.logResult(UPLOAD_PIC_AUTHORIZE, true, 0, "")
                    ServiceManager.get().getService(IMediaUploadService::class.java)
                        .oneKeyUploadGameImage(context, sourceType, needCrop, map, callback)
                }
                // All three picking results are handled alike. A null file_path is treated as a
                // cancel (code 14, no event logged); otherwise the path is stored in the map and
                // uploadGameImage takes over.
                REQUEST_CODE_CROP,
                REQUEST_CODE_CAMERA,
                REQUEST_CODE_SELECT -> {
                    val filePath = resultData.getString(KEY_FILE_PATH)
                    if (filePath == null) {
                        callback.onUploadFailed(
                            ErrorResponse(
                                14,
                                context.resources.getString(R.string.gsdk_mediaupload_media_access_cancel)
                            ),
                            map[KEY_EXTRA])
                        UploadStatus.reportError(
                            14,
                            context.resources.getString(R.string.gsdk_mediaupload_media_access_cancel)
                        )
                        return
                    }
                    map[KEY_FILE_PATH] = filePath
                    ServiceManager.get().getService(IMediaUploadService::class.java)
                        .uploadGameImage(context, map, callback)
                }
            }
        }
    }

    /**
     * Same pattern as MediaUploadReceiver, but for accessLocalImage: it reports through
     * AccessImgCallback and never uploads. Its map is read-only, since nothing is written back to
     * it.
     */
    private class MediaAccessReceiver(
        private val context: Activity,
        private val sourceType: Int,
        private val needCrop: Boolean,
        private val map: Map<String, String>,
        private val callback: AccessImgCallback
    ) : ResultReceiver(Handler(Looper.getMainLooper())) {
        override fun onReceiveResult(resultCode: Int, resultData: Bundle) {
            when (resultCode) {
                REQUEST_CODE_PERMISSION -> {
                    if (resultData.getInt(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        callback.onAccessFailed(
                            ErrorResponse(
                                13,
                                context.resources.getString(R.string.gsdk_mediaupload_permission_deny_error)
                            )
                        )
                        UploadStatus.reportError(
                            13,
                            context.resources.getString(R.string.gsdk_mediaupload_permission_deny_error)
                        )
                        val desc = context.resources.getString(R.string.gsdk_mediaupload_permission_deny_error)
                        EventLogger.logResult(
                            UPLOAD_PIC_AUTHORIZE,
                            false, 13, desc
                        )
                        return
                    }
                    // The camera grant is checked only for CAMERA sources; album picks pass with
                    // storage alone.
                    if (sourceType == CAMERA && resultData.getInt(Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED
                    ) {
                        callback.onAccessFailed(
                            ErrorResponse(
                                13,
                                context.resources.getString(R.string.gsdk_mediaupload_camera_permission_deny_error)
                            )
                        )
                        UploadStatus.reportError(
                            13,
                            context.resources.getString(R.string.gsdk_mediaupload_camera_permission_deny_error)
                        )
                        val desc = context.resources.getString(R.string.gsdk_mediaupload_camera_permission_deny_error)
                        EventLogger.logResult(
                            UPLOAD_PIC_AUTHORIZE,
                            false, 13, desc
                        )
                        return
                    }
                    EventLogger.logResult(UPLOAD_PIC_AUTHORIZE, true, 0, "")
                    ServiceManager.get().getService(IMediaUploadService::class.java)
                        .accessLocalImage(context, sourceType, needCrop, map, callback)
                }
                REQUEST_CODE_CROP,
                REQUEST_CODE_CAMERA,
                REQUEST_CODE_SELECT -> {
                    // A null path is reported as code 14, without UploadStatus or event logging.
                    val filePath = resultData.getString(KEY_FILE_PATH)
                    if (filePath == null) {
                        callback.onAccessFailed(
                            ErrorResponse(
                                14,
                                context.resources.getString(R.string.gsdk_mediaupload_media_access_cancel)
                            )
                        )
                        return
                    }
                    val file = File(filePath)
                    val option = BitmapFactory.Options()
                    // Decoding with inJustDecodeBounds fills only outWidth and outHeight, without
                    // allocating pixels. If the file can't be decoded, both stay at -1.
                    option.inJustDecodeBounds = true
                    BitmapFactory.decodeFile(filePath, option)
                    val uri = Uri.fromFile(file)
                    // fileFullPath holds the MIME type from FileUtil.getMimeType. The extension
                    // comes separately, from the file URI string through MimeTypeMap.
                    val fileFullPath = FileUtil.getMimeType(context, uri)
                    val fileExt = MimeTypeMap.getFileExtensionFromUrl(uri.toString())
                    // File.length() returns 0 when the file doesn't exist.
                    val fileSize = file.length()
                    callback.onAccessSuccess(
                        AccessImageResult(
                            0, "",
                            filePath,
                            option.outWidth,
                            option.outHeight,
                            fileFullPath,
                            fileExt,
                            fileSize
                        )
                    )
                }
            }
        }
    }

    /**
     * Registers InitCallback with SdkModuleRegistry and UploadImageModule through
     * CommonBridgeInterface.registerRNBridge; both receive no state from this instance.
     */
    override fun onInit(app: Context?, sdkConfig: SdkConfig?) {
        SdkModuleRegistry.getInstance().addCallback(InitCallback())
        CommonBridgeInterface.registerRNBridge(app, UploadImageModule())
    }
}

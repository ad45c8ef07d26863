/*
 * Gson-mapped parameters for an image upload: the token and host to upload to, retry, timeout,
 * socket and failure limits, the maximum image size, and nullable ratio, template and CDN host
 * fields that may be missing from the response. An instance, possibly null, is handed to
 * ImageUploader through upload().
 */
package app.optional.mediaupload

import com.google.gson.annotations.SerializedName

data class FetchUploadParamResult(
    @SerializedName("vcloud_token") val vCloudToken: String,//上传用的token
    @SerializedName("vcloud_host") val host: String,//上传的服务域名
    @SerializedName("file_retry_count") val fileRetryCount: Int,
    @SerializedName("slice_retry_count") val sliceRetryCount: Int,
    @SerializedName("slice_timeout") val sliceTimeout: Int,
    @SerializedName("socket_num") val socketNum: Int,
    @SerializedName("max_fail_times") val maxFailTimes: Int,
    //图片最大容量
    @SerializedName("max_image_volumn") val maxImageSize: Int,

    //图片比例
    @SerializedName("image_ratio") val imageRetio: String?,
    //上传图片的模板
    @SerializedName("vcloud_template") val vCloudTemplate: String?,
    //上传后的cdn的host
    @SerializedName("vcloud_cdn_host") val vCloudCdnHost: String?
)

/*
 * Request body pairing an image token with its ImageInfoData and an encrypted header, serialized
 * under the Gson field names.
 */
package app.optional.mediaupload

import com.google.gson.annotations.SerializedName

data class ImageInfoReq(@SerializedName("image_token") val imageToken:String, @SerializedName("image_info") val imageInfo:ImageInfoData,
                            @SerializedName("encrypted_header") val secureHeader:String)//加密值

package app.optional.mediaupload

import com.google.gson.annotations.SerializedName

//上传图片信息
data class ImageInfoData(@SerializedName("success") val success:Boolean,@SerializedName("image_uri") val imageUri:String, @SerializedName("file_name") val fileName:String="",
                         @SerializedName("image_md5") val imageMd5:String="", @SerializedName("image_width") val imageWidth:Int=80, @SerializedName("image_height") val imageHeight:Int=80)

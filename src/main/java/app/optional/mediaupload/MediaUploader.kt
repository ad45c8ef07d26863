/*
 * Java callers reach this as MediaUploader.upload; it builds an ImageUploader and starts the
 * upload.
 */
@file:JvmName("MediaUploader")

package app.optional.mediaupload

//入口函数
fun upload(params: FetchUploadParamResult?,localPath: String,listener:UploadListener){
    ImageUploader(params,localPath,listener).startUpload()
}

/*
 * Callback interfaces through which the screen-record service's asynchronous jobs report back.
 * Most have a single onResult. Post-processing, creative video generation and the online video
 * list also call onProgress before their result. The marketing fetch reports success and failure
 * through separate methods.
 */
package com.bytedance.ttgame.module.screenrecord.api

interface ScreenRecordCallback {
    fun onPrepareResult(isSucceed: Boolean)

    fun onResult(screenRecordResult: ScreenRecordResult)
}

interface PostProcessCallback {
    fun onProgress(progress: Float)

    fun onResult(result: PostProcessResult)
}

interface QueryKeyMomentCallback {
    fun onResult(result: Boolean)
}

interface GetRecordVideoCallback {
    fun onResult(recordVideoResult: RecordVideoResult)
}

/** [traffic]: the megabytes the job sends. */
interface WebTrafficCallback {
    fun onResult(succ: Boolean, traffic: Float)
}

interface SaveToServerCallback {
    fun onResult(saveToServerResult: SaveToServerResult)
}

interface GenerateVideoCallback {
    fun onProgress(progress: Float)

    fun onResult(videoInfo: GenerateVideoResult)
}

interface ShowOnVideoListCallback {
    fun onProgress(progress: Float)

    fun onResult(onlineVideos: OnlineVideos)
}

interface FetchMarketingCallback {
    fun onSuccess(data: Map<String, *>)

    fun onFail(e: MarketingFetchError)
}

interface DeleteVideoRecordCallback {
    fun onResult(code: Int, message: String)
}

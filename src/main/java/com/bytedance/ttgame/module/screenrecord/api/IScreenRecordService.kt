package com.bytedance.ttgame.module.screenrecord.api

import android.app.Activity
import android.content.Context
import com.bytedance.ttgame.framework.module.spi.IService
import com.bytedance.ttgame.module.share.api.callback.TTShareEventCallback

/**
 * Records the game window, marks its highlight spots, cuts highlight videos from the recording and
 * takes them online (upload, creative video, the user's video list) or shares them. Results reach
 * the callbacks on the main thread.
 */
interface IScreenRecordService : IService {
    fun isSupported(activity: Activity?): Boolean

    /** Asks for the capture (the user's consent); the answer and every finished recording reach [callback]. */
    fun prepare(activity: Activity?, callback: ScreenRecordCallback)

    /**
     * A failed start reaches the callback given to prepare as a ScreenRecordResult with a
     * RecordError code, for example NOT_PREPARED or ALREADY_RECORDING.
     */
    fun startScreenRecord(config: Config)

    /** Marks the moment as a highlight spot of [level]; outside a recording it is dropped. */
    fun markKeyMoment(level: Int)

    /** Milliseconds recorded so far; 0 when not recording. */
    fun fetchCurrentRecordingTimestamp(): Long

    /**
     * Its result, a finished recording or a RecordError code, also reaches the callback given to
     * prepare, not a return value.
     */
    fun stopScreenRecord()

    fun hasKeyMoment(gameInfoJson: String?, callback: QueryKeyMomentCallback)

    /** Cuts the highlight videos from the last recording by its config's cut mode and times. */
    fun postRecordProcess(processId: String?, fragmentModifyCount: Int, albumFragmentCollectCount: Int,
                          gameInfoJson: String?, callback: PostProcessCallback)

    fun getRecordSourceVideo(processId: String?, callback: GetRecordVideoCallback)

    /** The highlight videos not yet saved to the server; the callback gets those of the last recording, cut first if they aren't. */
    fun fetchLastPendingHighlightVideos(context: Context, callback: PostProcessCallback): List<ConvertResult>

    fun getWebTraffic(gameInfoJson: String?, funcType: FuncType, callback: WebTrafficCallback)

    fun saveToServer(localVideoPath: String?, aId: String?, callback: SaveToServerCallback)

    fun generateCreativeVideo(needShowOnVideoList: Boolean, callback: GenerateVideoCallback)

    fun showOnVideoList(roundId: String?, callback: ShowOnVideoListCallback)

    fun shareVideo(activity: Activity?, localVideoPath: String?, aId: String?, shareId: String?, serverId: Int,
                   roleId: String?, hashTags: List<String>, callback: TTShareEventCallback)

    fun shareBehindEnable(): Boolean

    fun shareVideoBehind(activity: Activity?, localVideoPath: String?, aId: String?, shareId: String?, serverId: Int,
                         roleId: String?, title: String?, hashTags: List<String>, anchor: Boolean,
                         callback: TTShareEventCallback)

    /** The map holds balance, current_page, total_page_count, total_video_count and video_list (VideoInfo). */
    fun fetchUserVideoList(context: Context, params: MutableMap<String, Any?>, callback: FetchMarketingCallback)

    fun deleteVideoRecord(context: Context, params: MutableMap<String, Any?>, callback: DeleteVideoRecordCallback)
}

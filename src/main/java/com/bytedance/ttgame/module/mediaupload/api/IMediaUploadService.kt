package com.bytedance.ttgame.module.mediaupload.api

import android.app.Activity

import com.bytedance.ttgame.framework.module.spi.IService

/**
 * Image download, upload and local pick operations; every call reports its result through a
 * callback.
 */
interface IMediaUploadService : IService {
    /**
     * Download assigned game img.
     *
     * 下载游戏UUID对应的图片
     */
    fun fetchGameImage(
        context: Activity,
        uuid: String,
        extra: String?,
        callback: DownloadImgCallback
    )

    /**
     * Download many game img
     *
     * 下载多个游戏UUID对应的图片
     */
    fun fetchGameImages(
        context: Activity,
        uuids: Array<out String>?,
        extra: String?,
        callback: DownloadImagesCallback
    )

    /**
     * Upload game image.
     *
     * 上传游戏图片
     */
    fun uploadGameImage(
        context: Activity,
        map: Map<String, String>,
        callback: UploadImgCallback
    )

    /**
     * Start access asset selector
     *
     * 打开本地文件选择器
     */
    fun accessLocalImage(
        context: Activity,
        sourceType: Int,
        needCrop: Boolean,
        map: Map<String, String>,
        callback: AccessImgCallback,
    )

    /**
     * One key pick and upload game image.
     *
     * 一键选择并上传游戏图片
     */
    fun oneKeyUploadGameImage(
        context: Activity,
        sourceType: Int,
        needCrop: Boolean,
        map: Map<String, String>,
        callback: UploadImgCallback,
    )
}

/*
 * Service contract for opening a gallery of URIs at a given start index.
 */
package com.bytedance.ttgame.module.gallery.api

import android.content.Context
import android.net.Uri

import com.bytedance.ttgame.framework.module.spi.IService

interface IGalleryService : IService {
    fun gallery(context: Context, list: List<Uri>, index: Int)
}

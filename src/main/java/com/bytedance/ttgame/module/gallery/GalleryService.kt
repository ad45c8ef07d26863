/*
 * Opens the gallery screen: the URIs are copied into an ArrayList, as the parcelable-list extra
 * requires, and passed with the start index to GalleryViewPagerActivity under the keys "data" and
 * "index".
 */
package com.bytedance.ttgame.module.gallery

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.bytedance.ttgame.module.gallery.api.IGalleryService
import com.bytedance.ttgame.module.gallery.widget.GalleryViewPagerActivity

class GalleryService : IGalleryService {
    override fun gallery(context: Context, list: List<Uri>, index: Int) {
        val intent = Intent(context, GalleryViewPagerActivity::class.java)
        intent.putParcelableArrayListExtra("data", ArrayList(list))
        intent.putExtra("index", index)
        context.startActivity(intent)
    }

}

/*
 * Shows the passed image URIs in a black pager built in code. Glide loads each page's picture when
 * the page is created.
 */
package com.bytedance.ttgame.module.gallery.widget

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide

/** The gallery's image viewer: the intent's "data" images, one a page, from "index" on; a tap closes it. */
class GalleryViewPagerActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra gives an empty list, so the pager opens with no pages instead of
        // failing.
        val images: List<Uri> = intent.getParcelableArrayListExtra("data") ?: emptyList()
        val pager = ViewPager(this)
        pager.setBackgroundColor(0xff000000.toInt())
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = images.size

            // Each page's key object is its ImageView itself, so identity matches a view to its
            // page.
            override fun isViewFromObject(view: View, item: Any) = view === item

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val image = ImageView(this@GalleryViewPagerActivity)
                image.setOnClickListener { finish() }
                Glide.with(this@GalleryViewPagerActivity).load(images[position]).into(image)
                container.addView(image)
                return image
            }

            override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
                // Views of pages the pager drops are removed from the container, so only the pages
                // it keeps hold views.
                container.removeView(item as View)
            }
        }
        // Set after the adapter, since the pager needs a page count to move. A missing index gives
        // 0, the first image.
        pager.currentItem = intent.getIntExtra("index", 0)
        setContentView(pager)
    }
}

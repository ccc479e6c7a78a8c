/*
 * Shows images full screen on a black pager, one URL a page, starting on a chosen page. The
 * companion's launch methods put the URL list and the position into the intent. setup() reads them
 * back and builds a ViewPager2 whose adapter gives each URL a full-size ImageView loaded through
 * Coil. It then jumps to the position. The string overload splits a comma-joined string into URLs
 * first.
 */
package cn.welverex.lzm.common.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import coil.api.load

/**
 * Shows images full screen, one a page, from a given position; a tap closes it.
 */
class ImageBrowseActivity : BaseActivity() {
    companion object {
        private const val URLS_KEY = "urls"
        private const val POSITION_KEY = "position"

        /**
         * The view argument is not used; only the URLs, copied into an ArrayList for the extra,
         * and the position are sent.
         */
        fun launch(activity: Activity, view: View?, urls: List<String>, position: Int) {
            activity.startActivity(Intent(activity, ImageBrowseActivity::class.java)
                    .putStringArrayListExtra(URLS_KEY, ArrayList(urls))
                    .putExtra(POSITION_KEY, position))
        }

        /** urls is comma-joined. */
        fun launch(activity: Activity, urls: String?, position: Int) {
            launch(activity, activity.window.decorView, splitImageUrl(urls), position)
        }

        /**
         * Blank entries are dropped but the others are not trimmed: "a.jpg,,b.jpg, " gives
         * ["a.jpg", "b.jpg"], and null gives an empty list.
         */
        fun splitImageUrl(urls: String?): List<String> = urls?.split(",")?.filter { it.isNotBlank() } ?: listOf()
    }

    override fun setup() {
        // A missing extra gives an empty list, so the pager has no pages.
        val urls = intent.getStringArrayListExtra(URLS_KEY) ?: arrayListOf()
        val pager = ViewPager2(this)
        pager.setBackgroundColor(Color.BLACK)
        pager.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(ImageView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                // Tapping any page closes the activity.
                setOnClickListener { finish() }
            }) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                (holder.itemView as ImageView).load(urls[position])
            }

            override fun getItemCount() = urls.size
        }
        setContentView(pager)
        // Set after the adapter so the target page exists; false jumps straight there instead of
        // scrolling through the pages between.
        pager.setCurrentItem(intent.getIntExtra(POSITION_KEY, 0), false)
    }
}

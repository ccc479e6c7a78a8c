/*
 * Binds a GridView to an adapter over the image list. A tapped image opens the browser at its
 * position. The trailing add tile opens the photo dialog for the remaining room and appends what
 * is picked to that same list. The adapter shows one extra cell for the add tile while fewer than
 * maxNum images are held.
 */
package cn.welverex.lzm.connector.photo

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.ImageView

import cn.welverex.lzm.common.ui.ImageBrowseActivity
import cn.welverex.lzm.connector.R

import coil.api.load

import java.io.File

/**
 * An upload screen whose picked images sit in a grid: each image with its delete button, then an
 * add tile while there is room for more.
 */
abstract class FeedBackUploadBitmapActivity : UploadBitmapActivity() {
    var mAddAdapter: FeedBackAddAdapter? = null

    fun setFeedbackAddAdapter(grid: GridView, maxNum: Int, list: MutableList<FeedBackImg> = mutableListOf()) {
        val adapter = FeedBackAddAdapter(list, maxNum)
        mAddAdapter = adapter
        grid.adapter = adapter
        grid.setOnItemClickListener { _, view, position, _ ->
            if (position < adapter.items.size) {
                ImageBrowseActivity.launch(this, view, adapter.items.map { it.imgPath }, position)
            } else {
                // The dialog is asked for only what is left: with maxNum 9 and 4 images, up to 5
                // more.
                showPhotoDialog(maxNum - adapter.items.size, pictureResult = object : PickMediaUtil.PictureResult {
                    override fun result(pathList: List<PickMediaUtil.PictureBean>) {
                        adapter.items.addAll(pathList.map { it.toFeedBackImg() })
                        adapter.notifyDataSetChanged()
                    }
                })
            }
        }
    }

    class FeedBackAddAdapter(var items: MutableList<FeedBackImg>, private val maxNum: Int) : BaseAdapter() {
        /** The add tile's layout. */
        var addImageBgRes = R.layout.connector_item_form_add_image

        fun refreshData(list: MutableList<FeedBackImg>) {
            items = list
            notifyDataSetChanged()
        }

        /**
         * With maxNum 3, two images give three cells, the last being the add tile; three images
         * give three cells and no tile.
         */
        override fun getCount() = if (items.size < maxNum) items.size + 1 else items.size

        override fun getItem(position: Int) = items.getOrNull(position)

        override fun getItemId(position: Int) = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val inflater = LayoutInflater.from(parent.context)
            if (position >= items.size) return inflater.inflate(addImageBgRes, parent, false)
            val view = inflater.inflate(R.layout.connector_item_form_img, parent, false)
            view.findViewById<ImageView>(R.id.iv_photo).load(File(items[position].imgPath))
            view.findViewById<View>(R.id.iv_delete).setOnClickListener {
                // position was captured when this cell was built; notifyDataSetChanged redraws
                // every cell, so later cells are rebuilt with their new positions.
                items.removeAt(position)
                notifyDataSetChanged()
            }
            return view
        }
    }
}

/*
 * Shows picked photos as a three-column grid whose items, add button and delete handling live in
 * AddPhotoAdapter. The string form of bindData splits a comma list into FeedBackImg items, sets
 * visibility, and hands them to the list form. The list form copies its settings into the adapter
 * and then refreshes it.
 */
package cn.welverex.lzm.connector.photo

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * 多图选择
 **/
class MultiPhotoView : RecyclerView {
    private val addPhotoAdapter = AddPhotoAdapter()

    /**
     * This is the only constructor, so the view has to be created with an AttributeSet, as when
     * inflated from a layout.
     */
    constructor(context: Context, attr: AttributeSet) : super(context, attr) {
        adapter = addPhotoAdapter
        layoutManager = GridLayoutManager(context, 3)
    }

    /**
     * @param maxImageNum    最大图片数量
     * @param addEnable      是否允许添加图片
     * @param deleteEnable   是否允许删除图片
     * @param addImageListener 添加图片回调
     */
    fun bindData(
            imageUrl: String,
            maxImageNum: Int = 9,
            addEnable: Boolean = true,
            deleteEnable: Boolean = true,
            addImageListener: (() -> Unit)? = null
    ) {
        // For example, "a.jpg,b.jpg" gives two items; empty urls are left out.
        val list = imageUrl.split(",").filter { it.isNotEmpty() }.map { FeedBackImg(it) }
        // The view is hidden only when there is nothing to show and nothing can be added. One
        // image, or adding being enabled, keeps it visible.
        visibility = if (list.isEmpty() && !addEnable) View.GONE else View.VISIBLE
        this.bindData(
                list.toMutableList(),
                maxImageNum,
                addEnable,
                deleteEnable,
                addImageListener
        )
    }


    /**
     * @param maxImageNum    最大图片数量
     * @param addEnable      是否允许添加图片
     * @param deleteEnable   是否允许删除图片
     * @param addImageListener 添加图片回调
     */
    fun bindData(
        beanList: MutableList<FeedBackImg>,
        maxImageNum: Int = 9,
        addEnable: Boolean = true,
        deleteEnable: Boolean = true,
        addImageListener: (() -> Unit)? = null
    ) {
        // The flags, limit and listener are assigned before refreshData, so they are already in
        // place when the refresh runs.
        addPhotoAdapter.addEnable = addEnable
        addPhotoAdapter.deleteEnable = deleteEnable
        addPhotoAdapter.maxImageNum = maxImageNum
        addPhotoAdapter.addImageListener = addImageListener
        addPhotoAdapter.refreshData(beanList)
    }
}

/*
 * Shows a list of FeedBackImg images as photo cells, optionally followed by one "add" cell.
 * getItemViewType and getItemCount together decide which cells exist, based on beanList size,
 * maxImageNum and addEnable. Each PhotoViewHolder remembers its bound position and writes it as a
 * tag on the clicked view. It then forwards the click to one of the adapter's shared listeners,
 * which either opens the image browser or deletes the image. beanList is the list passed to
 * refreshData itself, so deletions here also change the caller's list.
 */
package cn.welverex.lzm.connector.photo

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import cn.welverex.lzm.common.ui.ImageBrowseActivity
import cn.welverex.lzm.common.util.FileUtl
import cn.welverex.lzm.common.util.UiUtils
import cn.welverex.lzm.connector.R
import coil.request.LoadRequest
import java.io.File

/**
 * 添加照片适配器
 */
class AddPhotoAdapter(
        // 列表内容
        private var beanList: MutableList<FeedBackImg> = arrayListOf(),
        // 最大图片数量, 当图片数量 >= maxImageNum 时, 会隐藏最后一个添加图片按钮
        var maxImageNum: Int = 9,
        // 是否可以添加图片
        var addEnable: Boolean = true,
        // 是否可以删除图片
        var deleteEnable: Boolean = true,
        // 添加图片监听, 在 addEnable=true 时有效
        var addImageListener: (() -> Unit)? = null
) : RecyclerView.Adapter<AddPhotoAdapter.AddPhotoViewHolder>() {

    /**
     * Shared by all add cells; a click does nothing while addImageListener is null.
     */
    private val addClickListener = View.OnClickListener {
        addImageListener?.invoke()
    }

    /**
     * The position comes from the tag set by PhotoViewHolder. The view's context must be an
     * Activity or the cast throws. The browser gets every path and starts at the clicked one.
     */
    private val imageClickListener = View.OnClickListener { view ->
        val position = view.getTag(R.id.multi_photo_item_click_position) as? Int ?: return@OnClickListener
        val activity = view.context as Activity
        ImageBrowseActivity.launch(activity, view, beanList.map { it.imgPath }, position)
    }

    private val deleteClickListener = View.OnClickListener { view ->
        val position = view.getTag(R.id.multi_photo_item_click_position) as? Int ?: return@OnClickListener
        // Ignores a stale position left on a view after the list has shrunk.
        if (position >= beanList.size) return@OnClickListener
        beanList.removeAt(position)
        // A full refresh is needed because every later item shifts down one place, and each
        // holder's stored pos must be rebound.
        notifyDataSetChanged()
    }

    fun refreshData(list: MutableList<FeedBackImg>) {
        // Keeps the caller's list reference rather than a copy.
        beanList = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddPhotoViewHolder {
        return when (viewType) {
            // deleteEnable is read only when a holder is created, so changing it later does not
            // affect existing holders.
            IMAGE -> PhotoViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.connector_item_form_img, parent, false), deleteEnable, imageClickListener, deleteClickListener)
            ADD_IMAGE -> AddViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.connector_item_form_add_image, parent, false), addClickListener)
            else -> AddViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.connector_item_form_add_image, parent, false), addClickListener)
        }
    }

    override fun getItemViewType(position: Int): Int {
        if (beanList.isEmpty()) return ADD_IMAGE
        // At or above the limit every cell is a photo; for example, maxImageNum 9 with 9 images
        // gives 9 photo cells and no add cell.
        if (beanList.size >= maxImageNum) return IMAGE
        // For example, 3 images with addEnable gives photos at positions 0 to 2 and the add cell
        // at 3.
        return when (position < beanList.size) {
            true -> IMAGE
            false -> ADD_IMAGE
        }
    }

    override fun getItemCount(): Int {
        if (beanList.isEmpty()) {
            return when (addEnable) {
                true -> 1
                false -> 0
            }
        }
        // The count is capped, so with 12 images and maxImageNum 9 only the first 9 are shown.
        if (beanList.size >= maxImageNum) return maxImageNum
        // addEnable only changes the count here. Dropping the last slot is what removes the add
        // cell, since getItemViewType ignores addEnable.
        return when (addEnable) {
            true -> beanList.size + 1
            false -> beanList.size
        }
    }

    override fun onBindViewHolder(holder: AddPhotoViewHolder, position: Int) {
        // The add cell's position has no bean, so binding is skipped.
        if (position >= beanList.size) return
        holder.bind(beanList[position], position)
    }

    companion object {
        // 照片
        private const val IMAGE = 1
        // 添加照片按钮
        private const val ADD_IMAGE = IMAGE + 1
    }

    abstract class AddPhotoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        abstract fun bind(bean: FeedBackImg, position: Int)
    }

    /**
     * 照片
     */
    private class PhotoViewHolder(
        itemView: View,
        deleteEnable: Boolean,
        private var imageClickListener: View.OnClickListener,
        private var deleteClickListener: View.OnClickListener,
    ) : AddPhotoViewHolder(itemView) {

        private val ivPhoto: ImageView by lazy { itemView.findViewById<ImageView>(R.id.iv_photo) }
        private val ivDelete: ImageView by lazy { itemView.findViewById<ImageView>(R.id.iv_delete) }

        /**
         * Stays -1 until the first bind, and clicks are ignored until then.
         */
        private var pos: Int = -1

        init {
            ivPhoto.setOnClickListener {
                if (pos < 0) return@setOnClickListener
                // The tag tells the shared listener which item was clicked.
                it.setTag(R.id.multi_photo_item_click_position, pos)
                imageClickListener.onClick(it)
            }
            ivDelete.setOnClickListener {
                if (pos < 0) return@setOnClickListener
                it.setTag(R.id.multi_photo_item_click_position, pos)
                deleteClickListener.onClick(it)
            }
            ivDelete.isVisible = deleteEnable
        }

        override fun bind(bean: FeedBackImg, position: Int) {
            pos = position
            val imgPath = bean.imgPath
            UiUtils.getCoilLoader().let { coilLoader ->
                if (!imgPath.isNullOrEmpty()) {
                    // Local paths are loaded as a File and anything else is passed to Coil as a
                    // string. A null or empty path starts no request and leaves the ImageView as
                    // it was.
                    if (FileUtl.isLocalPath(imgPath)) {
                        val fileRequest = LoadRequest.Builder(ivPhoto.context).apply {
                            data(File(imgPath))
                            target(ivPhoto)
                        }.build()
                        coilLoader.execute(fileRequest)
                    } else {
                        val request = LoadRequest.Builder(ivPhoto.context).apply {
                            data(imgPath)
                            target(ivPhoto)
                        }.build()
                        coilLoader.execute(request)
                    }

                }
            }
        }
    }

    /**
     * 添加图片按钮
     */
    private class AddViewHolder(itemView: View, addImageListener: View.OnClickListener? = null) : AddPhotoViewHolder(itemView) {

        init {
            // With the default null listener the add cell does not react to clicks.
            itemView.setOnClickListener(addImageListener)
        }

        /**
         * The add cell shows no bean, so there is nothing to bind.
         */
        override fun bind(bean: FeedBackImg, position: Int) {
        }
    }
}

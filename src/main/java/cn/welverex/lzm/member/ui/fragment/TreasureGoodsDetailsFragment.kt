/*
 * Shows a text description followed by a vertical list of images inside a RecyclerView. The
 * constructor or setData splits detailImg into pathList with ImageBrowseActivity.splitImageUrl.
 * setup then runs initView, which builds an ImageAdapter from the current description and paths.
 * The adapter puts a non-empty description in the first row and one image row per path after it.
 * Each image is loaded with Coil, and tapping an image opens ImageBrowseActivity at that image.
 */
package cn.welverex.lzm.member.ui.fragment

import android.app.Activity
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.welverex.lzm.common.ui.ImageBrowseActivity
import cn.welverex.lzm.common.ui.fragment.BaseFragment
import cn.welverex.lzm.common.util.dp2px
import cn.welverex.lzm.member.R

import coil.Coil
import coil.request.LoadRequestBuilder
import coil.request.RequestDisposable
import coil.target.ImageViewTarget

class TreasureGoodsDetailsFragment : BaseFragment {
    var description: String? = null
    var detailImg: String
    /**
     * This is derived from detailImg and must stay in step with it, so both the constructor and
     * setData reassign it whenever detailImg changes.
     */
    var pathList: List<String>

    private fun getLayoutId(): Int = R.layout.member_fragment_treasure_goods_details

    /** For the fragment manager's re-creation; the host hands the data over again with setData. */
    constructor() : this(null, "")

    constructor(description: String?, detailImg: String) : super() {
        this.description = description
        this.detailImg = detailImg
        pathList = ImageBrowseActivity.splitImageUrl(this.detailImg)
    }

    override fun setup() {
        initView()
    }

    fun setData(description: String?, detailImg: String) {
        // If the fragment is not added or is detached, the call changes nothing and the new values
        // are dropped.
        if (isAdded && !isDetached) {
            this.description = description
            this.detailImg = detailImg
            pathList = ImageBrowseActivity.splitImageUrl(detailImg)
            val recyclerView = view!!.findViewById<RecyclerView>(R.id.recyclerView)
            // The adapter keeps its own copies of the data, so it is replaced with one holding the new values
            if (recyclerView.adapter != null) {
                // When no adapter has been set yet, only the fields change, and initView reads
                // them later when it builds the first adapter.
                recyclerView.adapter = ImageAdapter(activity!!, description, pathList)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    /**
     * This needs the fragment's view to exist already, because it looks up the RecyclerView from
     * it. The layout manager is set before the adapter.
     */
    private fun initView() {
        val recyclerView = view!!.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)

        val rv = view!!.findViewById<RecyclerView>(R.id.recyclerView)
        rv.adapter = ImageAdapter(activity!!, description, pathList)
    }

    /**
     * Row types are 1 for the description text and 0 for an image. When the description is
     * non-empty, adapter positions are one ahead of the indexes in pathList.
     */
    class ImageAdapter constructor(private val activity: Activity, val description: String?, private val pathList: List<String>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private var disposable: RequestDisposable? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            if (viewType == 1) {
                val textView = TextView(parent.context)
                val layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                textView.layoutParams = layoutParams
                // The padding is 25dp on the left and right and 15dp on the top and bottom.
                textView.setPadding(dp2px(parent.context,25), dp2px(parent.context,15), dp2px(parent.context,25), dp2px(parent.context,15))
                textView.textSize = 14f
                textView.setTextColor(parent.resources.getColor(R.color.c5))
                return TextViewHolder(textView)
            } else {
                val imageView = ImageView(parent.context)
                val layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                imageView.layoutParams = layoutParams
                // FIT_XY together with adjustViewBounds and a wrap_content height makes each row's
                // height follow the loaded drawable's aspect ratio.
                imageView.scaleType = ImageView.ScaleType.FIT_XY
                imageView.adjustViewBounds = true
                return ImageViewHolder(imageView)
            }
        }

        /**
         * For example, with description "abc" and three paths, position 0 gives 1 and positions 1
         * to 3 give 0. With a null or empty description, every position gives 0.
         */
        override fun getItemViewType(position: Int): Int {
            return if (description != null && description.isNotEmpty()) {
                if (position == 0) {
                    1
                } else 0
            } else 0
        }

        override fun getItemCount(): Int {
            return if (description != null && description.isNotEmpty()) {
                // With the example above this gives 4. With no description it gives 3, and with no
                // paths and no description it gives 0.
                pathList.size + 1
            } else {
                pathList.size
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is TextViewHolder) {
                holder.view.text = description
            } else if (holder is ImageViewHolder) {
                var readyPosition = position
                // A non-empty description occupies the first row, ahead of the images
                if (description != null && description.isNotEmpty()) {
                    // For example, with a description present, adapter position 2 maps to pathList
                    // index 1.
                    readyPosition -= 1
                }
                val path = pathList[readyPosition]
                val oldTarget = holder.view.tag
                // A recycled view keeps the disposable from its previous bind in its tag.
                // Disposing it stops an older request from overwriting this row's image.
                if (oldTarget is RequestDisposable) {
                    oldTarget.dispose()
                }
                val view = holder.view
                val loader = Coil.imageLoader(view.context)
                val request = LoadRequestBuilder(view.context)
                    .data(path)
                    .target(view)
                    .apply {
                        placeholder(R.mipmap.placeholder_banner)
                        error(R.mipmap.placeholder_banner)
                        // After a successful load the row is laid out again, so the wrap_content
                        // height takes the real image size instead of the placeholder's.
                        target(object : ImageViewTarget(holder.view) {
                            override fun onSuccess(result: Drawable) {
                                super.onSuccess(result)
                                holder.itemView.requestLayout()
                            }
                        })
                    }
                    .build()
                val disposable = loader.execute(request)
                // The disposable is stored in the tag so the next bind of this view can cancel the
                // request.
                holder.view.tag = disposable

                // The browser receives the whole pathList and the image index. It does not receive
                // the adapter position, which is offset by the description row.
                holder.view.setOnClickListener { v -> ImageBrowseActivity.launch(activity, holder.view, pathList, readyPosition) }
            }
        }
    }

    class ImageViewHolder constructor(val view: ImageView) : RecyclerView.ViewHolder(view)
    class TextViewHolder constructor(val view: TextView) : RecyclerView.ViewHolder(view)
}

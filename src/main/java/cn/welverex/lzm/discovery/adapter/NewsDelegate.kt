/*
 * Supplies the layout and binding for feed entries whose type is 0, as one delegate inside a
 * multi-type list. For each entry it shows or hides the cover image and loads it through the
 * shared Coil loader. It then fills the title and the like, view and comment counts. Tapping the
 * row opens FeedDetailActivity for that entry.
 */
package cn.welverex.lzm.discovery.adapter

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import cn.welverex.lzm.common.util.FileUtl
import cn.welverex.lzm.common.util.UiUtils
import cn.welverex.lzm.common.util.ViewUtil
import cn.welverex.lzm.discovery.R
import cn.welverex.lzm.discovery.bean.DiscoveryEntity
import cn.welverex.lzm.discovery.ui.FeedDetailActivity

import coil.request.LoadRequest

import com.zhy.adapter.recyclerview.base.ItemViewDelegate
import com.zhy.adapter.recyclerview.base.ViewHolder

import java.io.File

/**
 * The Activity is kept so a row tap can start the detail screen.
 */
class NewsDelegate(private val context: Activity) : ItemViewDelegate<DiscoveryEntity> {


  override fun getItemViewLayoutId(): Int = R.layout.item_feed

  /**
   * Only entries with type 0 use this delegate; other types must be claimed by other delegates.
   */
  override fun isForViewType(
    discovery: DiscoveryEntity,
    position: Int
  ): Boolean = discovery.type == 0

  override fun convert(
    holder: ViewHolder,
    discovery: DiscoveryEntity,
    position: Int
  ) {

    // An empty cover hides the image view altogether instead of leaving a blank space.
    if (TextUtils.isEmpty(discovery.coverImg)) {
      ViewUtil.showView(holder.getView(R.id.iv_image), false)
    } else {

      ViewUtil.showView(holder.getView(R.id.iv_image), true)
      val imageView = holder.getView<ImageView>(R.id.iv_image)
      val coverImg: String? = discovery.coverImg
      val coilLoader = UiUtils.getCoilLoader()
      if (!coverImg.isNullOrEmpty()) {
        // A local file path is loaded as a File, and any other value as a URL string.
        if (FileUtl.isLocalPath(coverImg)) {
          val file = File(coverImg) // url为本地图片路径
          coilLoader.execute(
              LoadRequest.Builder(imageView.context)
                  .data(file) // 使用File对象
                  .target(imageView)
                  .build()
          )
        } else {
          coilLoader.execute(
              LoadRequest.Builder(imageView.context)
                  .data(coverImg) // 使用URL字符串
                  .target(imageView)
                  .build()
          )
        }
      }
    }
    holder.setText(R.id.tv_title, discovery.title)
    holder.setText(R.id.tv_like, discovery.likeNum.toString())
    holder.setText(R.id.tvViewer, discovery.viewNum.toString())
    holder.setText(R.id.tv_comment, discovery.commentNum.toString())

    holder.setOnClickListener(R.id.ll_news, object : View.OnClickListener {
      override fun onClick(v: View?) {
        val id: Int
        // An id of 0 is treated as unset, so discoveryId is used instead; for example, id 0 with
        // discoveryId 42 opens entry 42.
        if (discovery.getId() == 0) {
          id = discovery.discoveryId
        } else {
          id = discovery.id
        }
        // The cover is passed along with an empty string as the third argument.
        FeedDetailActivity.lunch(context, id, "", discovery.coverImg)
      }
    })


  }
}

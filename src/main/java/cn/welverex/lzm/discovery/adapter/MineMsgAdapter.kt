/*
 * Binds each entry of a "my messages" list into a row, showing who replied, when, what they wrote
 * and the item it refers to. The base adapter calls convert for every visible position, and rows
 * are recycled, so each branch sets every view it touches. The shared defaultNameColors field lets
 * a row that was tinted for a labelled sender go back to the layout's own name color. Delete and
 * open-content taps go to the ChildItemViewClick listener with the row's view id and position, so
 * the screen that owns the list decides what to do.
 */
package cn.welverex.lzm.discovery.adapter

import android.content.Context
import android.content.res.ColorStateList
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.welverex.lzm.common.util.FileUtl
import cn.welverex.lzm.common.util.TimeUtil
import cn.welverex.lzm.common.util.UiUtils
import cn.welverex.lzm.common.util.loadHeadImg
import cn.welverex.lzm.connector.member.util.VipLevelImgUtils
import cn.welverex.lzm.discovery.R
import cn.welverex.lzm.discovery.bean.MineMsgEntity

import coil.request.LoadRequest

import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

import java.io.File

/**
 * 我的消息
 */
class MineMsgAdapter(context: Context?, mineMsgEntityList: List<MineMsgEntity>?)
  : CommonAdapter<MineMsgEntity>(
  context, R.layout.discovery_item_mine_msg_layout, mineMsgEntityList
) {
  /**
   * Optional receiver for taps on a row's delete button or content block; while it is null, taps
   * are ignored.
   */
  var mChildItemViewClick: ChildItemViewClick? = null
  /**
   * Name color taken from the layout on the first bind, before any row is tinted, and reused to
   * undo the c2 tint on recycled rows.
   */
  private var defaultNameColors: ColorStateList? = null
  /**
   * JvmName gives Java callers setChildItemViewClick and keeps this function from clashing with
   * the property's generated setter, which has the same JVM signature.
   */
  @JvmName("setChildItemViewClick") fun setMChildItemViewClick(click: ChildItemViewClick?) { mChildItemViewClick = click }

  override fun convert(holder: ViewHolder, mineMsgEntity: MineMsgEntity, position: Int) {
    val commentNameTv = holder.getView<TextView>(R.id.tvCommentName)
    if (defaultNameColors == null) defaultNameColors = commentNameTv.textColors
    // A label name takes priority and brings its own avatar and the c2 color; otherwise the
    // replier's nickname and avatar are shown in the default color.
    if (!TextUtils.isEmpty(mineMsgEntity.getLabelName())) {
      commentNameTv.setText(mineMsgEntity.getLabelName())
      commentNameTv.setTextColor(mContext.resources.getColor(R.color.c2))
      val commentAvatar = holder.getView<ImageView>(R.id.ivCommentAvatar)
      commentAvatar.loadHeadImg(mineMsgEntity.getLabelAvatar())
    } else {
      commentNameTv.setText(mineMsgEntity.getReplyNickname())
      defaultNameColors?.let { commentNameTv.setTextColor(it) }
      val commentAvatar = holder.getView<ImageView>(R.id.ivCommentAvatar)
      commentAvatar.loadHeadImg(mineMsgEntity.getReplyAvatar())
    }
    val ivVipLevel = holder.getView<ImageView>(R.id.ivVipLevel)
    ivVipLevel.setImageResource(VipLevelImgUtils.getVipLevelImg(mineMsgEntity.getMembershipLevel()))

    holder
        .setText(R.id.tvCommentTime, TimeUtil.getTimeFormat(mineMsgEntity.getCreatedAt()))
        .setText(R.id.tvInfoContent, mineMsgEntity.getContentTitle())
    val tvDelete = holder.getView<TextView>(R.id.tvDelete)
    val contentTv = holder.getView<TextView>(R.id.tvCommentContent)
    // With no target nickname, the plain content is shown; otherwise it is prefixed as a reply to
    // that person.
    if (TextUtils.isEmpty(mineMsgEntity.getTargetNickname())) {
      contentTv.setText(mineMsgEntity.getContent())
    } else {
      // The prefix "回复" is two characters, so the span runs from 2 to 2 plus the nickname length
      // and tints only the nickname. For "Tom" and "hi", the text "回复Tom: hi" is tinted over [2,
      // 5).
      val string = SpannableString("回复" + mineMsgEntity.getTargetNickname() + ": " + mineMsgEntity.getContent())
      string.setSpan(
          ForegroundColorSpan(mContext.resources.getColor(R.color.c5)), 2,
          mineMsgEntity.getTargetNickname().length + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
      )
      contentTv.text = string
    }
    // The listener captures the position from this bind, so the callback reports the row as it was
    // last bound.
    tvDelete.setOnClickListener(object : View.OnClickListener {
      override fun onClick(v: View) {
        if (mChildItemViewClick != null) {
          mChildItemViewClick!!.onChildItemViewClick(R.id.tvDelete, position)
        }
      }
    })
    val infoImg = holder.getView<ImageView>(R.id.ivInfoImg)
    val contentImg = mineMsgEntity.getContentImg()
    val coilLoader = UiUtils.getCoilLoader()
    // A null or empty image issues no load request and clears the view.
    if (contentImg.isNullOrEmpty()) {
      infoImg.setImageDrawable(null)
    } else {
      // Local paths are loaded through a File, and anything else is passed to Coil as a URL
      // string.
      if (FileUtl.isLocalPath(contentImg)) {
        val file = File(contentImg) // url为本地图片路径
        coilLoader.execute(
            LoadRequest.Builder(infoImg.context)
                .data(file) // 使用File对象
                .target(infoImg)
                .build()
        )

      } else {
        coilLoader.execute(
            LoadRequest.Builder(infoImg.context)
                .data(contentImg) // 使用URL字符串
                .target(infoImg)
                .build()
        )
      }
    }


    val llInfoContent = holder.getView<LinearLayout>(R.id.llInfoContent)
    llInfoContent.setOnClickListener(object : View.OnClickListener {
      override fun onClick(v: View) {
        if (mChildItemViewClick != null) {
          mChildItemViewClick!!.onChildItemViewClick(R.id.llInfoContent, position)
        }
      }
    })
  }


  interface ChildItemViewClick {
    fun onChildItemViewClick(resId: Int, position: Int)
  }
}

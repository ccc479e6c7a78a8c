/*
 * Binds each MineCommentEntity to a row showing a comment the current user made. The avatar and
 * name come from stored user data, while the time, title, VIP badge, image grid, body text and
 * cover image come from the entity. The Coil loader is fetched once per bind and serves both the
 * avatar and the cover, choosing a File or a raw string request depending on whether the path is
 * local. Delete and the info-content area forward their view id and row position to the
 * ChildItemViewClick the host sets; image taps open ImageBrowseActivity directly.
 */
package cn.welverex.lzm.discovery.adapter

import android.app.Activity
import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.welverex.lzm.common.data.SpAccessor
import cn.welverex.lzm.common.ui.ImageBrowseActivity
import cn.welverex.lzm.common.util.FileUtl
import cn.welverex.lzm.common.util.TimeUtil
import cn.welverex.lzm.common.util.UiUtils
import cn.welverex.lzm.common.widget.MultiImageView
import cn.welverex.lzm.connector.member.util.setVipLevelImg
import cn.welverex.lzm.discovery.R
import cn.welverex.lzm.discovery.bean.comment.MineCommentEntity

import coil.request.LoadRequestBuilder

import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

import java.io.File

class MineCommentAdapter(context: Context?, mineCommentEntityList: List<MineCommentEntity>?) :
    CommonAdapter<MineCommentEntity>(context, R.layout.discovery_item_mine_comment_layout, mineCommentEntityList) {

    var mChildItemViewClick: ChildItemViewClick? = null
    /**
     * Exposed to Java as setChildItemViewClick; the JvmName avoids a clash with the property's own
     * generated setter.
     */
    @JvmName("setChildItemViewClick") fun setMChildItemViewClick(click: ChildItemViewClick?) { mChildItemViewClick = click }
    interface ChildItemViewClick {
        fun onChildItemViewClick(resId: Int, position: Int)
    }

    override fun convert(holder: ViewHolder, mineCommentEntity: MineCommentEntity, position: Int) {
        // Read on every bind, so every row shows the same stored avatar and name regardless of the
        // entity. A null avatar becomes an empty string and skips the load below.
        val labelAvatar = SpAccessor.getAvatar() ?: ""
        val labelName = SpAccessor.getUserName()
        val ivCommentAvatar = holder.getView<ImageView>(R.id.ivCommentAvatar)
        val imageLoader = UiUtils.getCoilLoader()
        if (!labelAvatar.isNullOrEmpty()) {
            when (FileUtl.isLocalPath(labelAvatar)) {
                true -> {
                    val imageFileRequest = LoadRequestBuilder(ivCommentAvatar.context)
                        .data(File(labelAvatar))
                        .target(ivCommentAvatar).build()
                    imageLoader.execute(imageFileRequest)
                }
                false -> {
                    val imageUrlRequest = LoadRequestBuilder(ivCommentAvatar.context)
                        .data(labelAvatar)
                        .target(ivCommentAvatar).build()
                    imageLoader.execute(imageUrlRequest)
                }
            }
        }

        holder.setText(R.id.tvCommentTime,TimeUtil.getTimeFormat(mineCommentEntity.commentTime))
            .setText(R.id.tvInfoContent, mineCommentEntity.title)
            .setText(R.id.tvCommentName, labelName)

        // vip等级
        val ivVipLevel = holder.getView<ImageView>(R.id.ivVipLevel)
        ivVipLevel.setVipLevelImg(mineCommentEntity.membershipLevel)

        // 图片九宫格
        val mImg = holder.getView<LinearLayout>(R.id.llNineView)
        // images is a comma-separated string, so "a.jpg,b.jpg" splits into two grid entries; a
        // null or empty value hides the whole grid container.
        mImg.visibility = if (!mineCommentEntity.images.isNullOrEmpty()) View.VISIBLE else View.GONE
        val viewNineImg = holder.getView<MultiImageView>(R.id.viewNineImg)
        if (!mineCommentEntity.images.isNullOrEmpty()) {
            viewNineImg.setList(mineCommentEntity.images.split(","))
            viewNineImg.setOnItemClickListener(object : MultiImageView.OnItemClickListener {
                // This position parameter shadows the row position and is the index of the tapped
                // image within the grid.
                override fun onItemClick(view: View?, position: Int) {
                    (mContext as? Activity)?.let {
                        ImageBrowseActivity.launch(
                            it, view, ImageBrowseActivity.splitImageUrl(
                                mineCommentEntity.images
                            ), position
                        )
                    }
                }
            })
        }

        // 删除按钮
        val mDelete = holder.getView<TextView>(R.id.tvDelete)
        // 评论内容
        val mContent = holder.getView<TextView>(R.id.tvCommentContent)
        if (!mineCommentEntity.content.isNullOrEmpty()) {
            mContent.visibility = View.VISIBLE
        } else {
            mContent.visibility = View.GONE
        }
        // A non-empty targetNickname marks a reply, and the text becomes "回复" + nickname + ": " +
        // content. With no nickname the plain content is set, and an empty content stays hidden by
        // the check above.
        if (mineCommentEntity.targetNickname.isNullOrEmpty()) {
            mContent.text = mineCommentEntity.content
        } else {
            if (mineCommentEntity.isParentLabel == 0) {
                val str = "回复" + mineCommentEntity.targetNickname + ": " + mineCommentEntity.content
                val spannableString = SpannableString(str)
                val colorSpan = ForegroundColorSpan(mContext.resources.getColor(R.color.c5))
                // Offset 2 skips the two-character prefix, so for nickname "Li" the coloured range
                // is 2 to 4 of "回复Li: ok".
                spannableString.setSpan(colorSpan, 2, 2 + mineCommentEntity.targetNickname.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                mContent.text = spannableString
            } else {
                val str = "回复" + mineCommentEntity.targetNickname + ": " + mineCommentEntity.content
                val spannableString = SpannableString(str)
                val colorSpan = ForegroundColorSpan(mContext.resources.getColor(R.color.c2))
                spannableString.setSpan(colorSpan, 2, 2 + mineCommentEntity.targetNickname.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                mContent.text = spannableString
            }
        }
        /* listener */
        // 删除按钮，查看信息内容界面，展示信息图片
        mDelete.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mChildItemViewClick?.onChildItemViewClick(R.id.tvDelete, position)
            }
        })

        val ivInfoImg = holder.getView<ImageView>(R.id.ivInfoImg)
        val coverImg = mineCommentEntity.coverImg
        // With no cover, no request is made and the view is cleared.
        if (!coverImg.isNullOrEmpty()) {
            // The cover image in the info area follows the same local-file-or-string rule as the
            // avatar.
            when (FileUtl.isLocalPath(coverImg)) {
                true -> {
                    val imageFileRequest = LoadRequestBuilder(ivInfoImg.context)
                        .data(File(coverImg))
                        .target(ivInfoImg).build()
                    imageLoader.execute(imageFileRequest)
                }
                false -> {
                    val imageUrlRequest = LoadRequestBuilder(ivInfoImg.context)
                        .data(coverImg)
                        .target(ivInfoImg).build()
                    imageLoader.execute(imageUrlRequest)
                }
            }
        } else {
            ivInfoImg.setImageDrawable(null)
        }

        // 查看信息图片&内容等
        holder.getView<LinearLayout>(R.id.llInfoContent).setOnClickListener(object:
            View.OnClickListener {
            override fun onClick(v: View?) {
                // Opening the related content is left to the host; the row only reports the
                // llInfoContent id with its bound position.
                mChildItemViewClick?.onChildItemViewClick(R.id.llInfoContent, position)
            }
        })
    }
}

/*
 * Binds each ReplyEntity in a list to a second-level comment row, filling in the avatar, name,
 * time, like state, VIP badge and body text. convert runs for every bound row and resets each
 * view's content, colours and visibility, so a recycled row does not keep another reply's state.
 * The delete button appears only on rows whose phone matches the stored user phone. Taps on delete
 * and like are not handled here; they are forwarded, with the view id and row position, to the
 * ChildItemViewClick set by the host.
 */
package cn.welverex.lzm.discovery.adapter

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.welverex.lzm.common.data.SpAccessor
import cn.welverex.lzm.common.util.FileUtl
import cn.welverex.lzm.common.util.TimeUtil
import cn.welverex.lzm.common.util.UiUtils
import cn.welverex.lzm.connector.member.util.VipLevelImgUtils
import cn.welverex.lzm.discovery.R
import cn.welverex.lzm.discovery.bean.comment.ReplyEntity

import coil.request.LoadRequestBuilder

import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

import java.io.File

class Comment2LevelAdapter(context: Context?, replyEntityList: List<ReplyEntity>) :
    CommonAdapter<ReplyEntity>(context, R.layout.discovery_item_2_level_comment_layout, replyEntityList) {

    /**
     * Read once when the adapter is built, so a phone change made afterwards is not seen by rows
     * bound later.
     */
    private val mPhone = SpAccessor.getUserPhone()

    var mChildItemViewClick: ChildItemViewClick? = null
    /**
     * The JvmName lets Java callers use setChildItemViewClick and keeps this function from
     * clashing with the setter that the property already generates.
     */
    @JvmName("setChildItemViewClick") fun setMChildItemViewClick(click: ChildItemViewClick?) { mChildItemViewClick = click }
    interface ChildItemViewClick {
        fun onChildItemViewClick(resId: Int, position: Int)
    }

    override fun convert(holder: ViewHolder, replyEntity: ReplyEntity, position: Int) {
        val ivCommentAvatar = holder.getView<ImageView>(R.id.ivCommentAvatar)
        // A non-empty labelName switches the row to the label identity: its avatar here, and its
        // name and colour further down. Otherwise the replier's own avatar is used.
        val labelAvatar = if (replyEntity.labelName.isNullOrEmpty()) {
            replyEntity.replyAvatar
        } else {
            replyEntity.labelAvatar
        }
        val imageLoader = UiUtils.getCoilLoader()
        // With no avatar, no request is made and the view's image is cleared.
        if (!labelAvatar.isNullOrEmpty()) {
            // Local file paths are loaded through a File so the loader reads from disk; any other
            // string, such as a URL, is handed over as is.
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
        } else {
            ivCommentAvatar.setImageDrawable(null)
        }
        // 时间
        holder.setText(R.id.tvCommentTime,TimeUtil.getTimeFormat(replyEntity.createdAt))
            .setText(R.id.like_number_tv, if (replyEntity.likeNum == 0) "赞" else replyEntity.likeNum.toString())
        // vip等级
        val ivVipLevel = holder.getView<ImageView>(R.id.ivVipLevel)
        ivVipLevel.setImageResource(VipLevelImgUtils.getVipLevelImg(replyEntity.membershipLevel))
        // 标签 / 昵称
        val tvCommentName = holder.getView<TextView>(R.id.tvCommentName)
        if (!replyEntity.labelName.isNullOrEmpty()) {
            tvCommentName.text = replyEntity.labelName
            tvCommentName.setTextColor(mContext.resources.getColor(R.color.c2))
        } else {
            tvCommentName.text = replyEntity.replyNickname
            tvCommentName.setTextColor(mContext.resources.getColor(R.color.c5))
        }
        // 点赞
        holder.getView<ImageView>(R.id.like_iv)
            .setImageResource(if (replyEntity.isLiked ==  1) R.mipmap.discovery_common_like_enable else R.mipmap.discovery_activities_like_gray_icon)
        // 文字
        holder.getView<TextView>(R.id.like_number_tv)
            .setTextColor(if (replyEntity.isLiked == 1) mContext.resources.getColor(R.color.c1) else mContext.resources.getColor(R.color.c5))

        // 删除按钮
        val mDelete = holder.getView<TextView>(R.id.tvDelete)
        // Delete is shown only for the current user's own replies; because != compares by
        // equality, two null phones also count as a match.
        if (mPhone != replyEntity.phone) {
            mDelete.visibility = View.GONE
        } else {
            mDelete.visibility = View.VISIBLE
        }

        // 评论内容
        val mContent = holder.getView<TextView>(R.id.tvCommentContent)
        // hasParent 0 shows the plain content; otherwise the text becomes "回复" + target nickname +
        // ": " + content, with only the nickname coloured.
        if (replyEntity.hasParent == 0) {
            mContent.text = replyEntity.content
        } else {
            if (replyEntity.isParentLabel == 0) {
                val str = "回复" + replyEntity.targetNickname + ": " + replyEntity.content
                val spannableString = SpannableString(str)
                val colorSpan = ForegroundColorSpan(mContext.resources.getColor(R.color.c5))
                // The span starts at 2 to skip the two-character prefix: for nickname "Amy" the
                // text is "回复Amy: hi", and indices 2 to 5 cover exactly "Amy".
                spannableString.setSpan(colorSpan, 2, 2 + replyEntity.targetNickname.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                mContent.text = spannableString
            } else if (1 == replyEntity.isParentLabel) {
                val str = "回复" + replyEntity.targetNickname + ": " + replyEntity.content
                val spannableString = SpannableString(str)
                // Label targets get colour c2, the same colour used for label names above; plain
                // users get c5.
                val colorSpan = ForegroundColorSpan(mContext.resources.getColor(R.color.c2))
                spannableString.setSpan(colorSpan, 2, 2 + replyEntity.targetNickname.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                mContent.text = spannableString
            }
        }

        val mLlLike = holder.getView<LinearLayout>(R.id.like_ll)

        /* listener */
        mDelete.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // position is the value captured at bind time, and the listener is replaced on
                // every bind, so it always reflects this row's latest binding.
                mChildItemViewClick?.onChildItemViewClick(R.id.tvDelete, position)
            }
        })

        mLlLike.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                mChildItemViewClick?.onChildItemViewClick(R.id.like_ll, position)
            }
        })
    }
}

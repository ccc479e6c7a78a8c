/*
 * Binds a RecyclerView list of top-level comments, each row showing avatar, VIP badge, text, a
 * comma-separated image grid, a like control and an inline preview of its replies. commentType
 * chooses both the fields read and the like endpoint: 1 reads headerImg and commentTime and likes
 * through the news call, 2 likes through the activity call keyed by interactiveId. A like click
 * sends the request through NewsCommentVm first, then marks the row liked and raises its count
 * locally, and the LiveData observers later keep or undo that change. Tapping a row, one of its
 * replies or its more-replies footer opens CommentDialog for that comment and position. mOrderBy,
 * set by the caller, decides whether the first three rows carry a rank crown.
 */
package cn.welverex.lzm.discovery.adapter

import android.app.Activity
import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.welverex.lzm.common.data.ResourceState
import cn.welverex.lzm.common.ui.ImageBrowseActivity
import cn.welverex.lzm.common.util.TimeUtil
import cn.welverex.lzm.common.util.ViewUtil
import cn.welverex.lzm.common.util.loadHeadImg
import cn.welverex.lzm.common.widget.MultiImageView
import cn.welverex.lzm.connector.member.util.VipLevelImgUtils
import cn.welverex.lzm.discovery.R
import cn.welverex.lzm.discovery.bean.comment.CommentEntity
import cn.welverex.lzm.discovery.bean.comment.ReplyEntity
import cn.welverex.lzm.discovery.dialog.CommentDialog
import cn.welverex.lzm.discovery.dialog.LikeDialog
import cn.welverex.lzm.discovery.ui.vm.NewsCommentVm
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

/**
 * Rows come from commentEntityList through CommonAdapter's mDatas. showLikeAnimation is optional
 * and runs only when a like click hits a comment whose commentId is non-zero.
 */
class Comment1LevelAdapter(context: Context, commentEntityList: List<CommentEntity>, private val commentType: Int, private val newsCommentVm: NewsCommentVm, private val owner: LifecycleOwner, private val showLikeAnimation: (() -> Unit)? = null) : CommonAdapter<CommentEntity>(context, R.layout.discovery_item_1_level_comment_layout, commentEntityList) {

    companion object {
        /**
         * Four characters inserted after a reply author's name when a membership level is present.
         * The VIP image span covers its two middle '#' characters, which is why the span offsets
         * below add 4 when edit is true.
         */
        private const val MARK = " ## "
    }

    /**
     * Only the value 3 turns on the rank crowns in getCrownImg; any other value hides them on
     * every row.
     */
    var mOrderBy = 0

    /**
     * Runs on every bind of a recycled row, so each view's visibility, listeners and nested reply
     * adapter are set again here on every path.
     */
    override fun convert(holder: ViewHolder?, t: CommentEntity, position: Int) {
        //头像
        val ivCommentAvatar = holder!!.getView<ImageView>(R.id.ivCommentAvatar)
        // commentType 1 reads headerImg and commentTime, and any other type reads avatar and
        // createdAt; the time text two lines below follows the same rule.
        loadHeadImg(ivCommentAvatar, if (commentType == 1) t.headerImg else t.avatar)

        // A like count of zero shows a text label instead of the digit 0.
        holder.setText(R.id.tvCommentName, t.nickname)
            .setText(R.id.tvCommentTime, TimeUtil.getTimeFormat(if (commentType == 1) t.commentTime else t.createdAt))
            .setText(R.id.like_number_tv, if (t.likeNum == 0) "赞" else t.likeNum.toString())

        val ivVipLevel = holder.getView<ImageView>(R.id.ivVipLevel)
        ivVipLevel.setImageResource(VipLevelImgUtils.getVipLevelImg(t.membershipLevel))

        val likeCrownIv = holder.getView<ImageView>(R.id.like_crown_iv)
        val crownImg = getCrownImg(position)
        // -1 is getCrownImg's no-crown value, so an image resource is set only when a real id came
        // back.
        ViewUtil.showView(likeCrownIv, crownImg != -1)
        if (crownImg != -1) likeCrownIv.setImageResource(crownImg)

        val tvCommentContent = holder.getView<TextView>(R.id.tvCommentContent)
        if (!TextUtils.isEmpty(t.content)) {
            ViewUtil.showView(tvCommentContent, true)
            tvCommentContent.text = t.content
        } else {
            ViewUtil.showView(tvCommentContent, false)
        }
        //点赞
        holder.getView<ImageView>(R.id.like_iv).setImageResource(if (t.isLiked == 1) R.mipmap.discovery_common_like_enable else R.mipmap.discovery_activities_like_gray_icon)
        // The icon and the count color both follow isLiked: c1 when it is 1, c5 for any other
        // value.
        holder.getView<TextView>(R.id.like_number_tv).setTextColor(if (t.isLiked == 1) ContextCompat.getColor(mContext, R.color.c1) else ContextCompat.getColor(mContext, R.color.c5))

        val nineImgView = holder.getView<MultiImageView>(R.id.nine_img_view)
        if (!TextUtils.isEmpty(t.images)) {
            ViewUtil.showView(nineImgView, true)
            // images holds comma-separated URLs. The grid gets the split list, while the browser
            // re-splits the same string with splitImageUrl.
            nineImgView.setList(t.images.split(","))
            nineImgView.setOnItemClickListener(object : MultiImageView.OnItemClickListener {

                // The browser opens only when the adapter's context is an Activity; with any other
                // context the tap does nothing.
                override fun onItemClick(clickedview: View, position: Int) {
                    (mContext as? Activity)?.let { activity: Activity ->
                        ImageBrowseActivity.launch(activity, clickedview, ImageBrowseActivity.splitImageUrl(t.images), position)
                    }
                }
            })
        } else {
            ViewUtil.showView(nineImgView, false)
        }

        holder.getView<LinearLayout>(R.id.like_ll).setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View) {
                // A like is one-way: the backend's like path toggles, so a comment already liked
                // sends nothing. The request is sent before the local state changes.
                if (t.isLiked == 1) return
                // Example with likeNum 5: the request goes out and the row shows 6 at once. An
                // activity success leaves it at 6 because isLiked is already 1, and a failure in
                // either path brings it back to 5.
                onLikeComment(t, position)
                // A comment whose commentId is 0 still sends the request, but it gets no animation
                // and no local change here.
                if (t.commentId != 0) {
                    showLikeAnimation?.invoke()
                    if (t.isLiked == 0) {
                        t.isLiked = 1
                        t.likeNum += 1
                        notifyItemChanged(position)
                    }
                }
            }
        })

        val replyRcv = holder.getView<RecyclerView>(R.id.reply_rcv)
        // A null or empty reply list hides the nested list entirely.
        if (t.replies != null && t.replies.size > 0) {
            ViewUtil.showView(replyRcv, true)
            replyRcv.layoutManager = LinearLayoutManager(mContext)
            //处理回复相关数据
            val replyAdapter = object : BaseQuickAdapter<ReplyEntity, BaseViewHolder>(R.layout.discovery_item_reply_layout, t.replies) {

                override fun convert(helper: BaseViewHolder, replyEntity: ReplyEntity) {
                    val replyContentTv = helper.getView<TextView>(R.id.reply_content_tv)
                    // edit is true when the reply carries a membership level. It adds MARK after
                    // the name and places the VIP image over it.
                    val edit = !TextUtils.isEmpty(replyEntity.membershipLevel)


                    if (replyEntity.hasParent == 0) {//没有父级
                        // labelName wins over replyNickname, and a missing name becomes an empty
                        // string.
                        val nickName = if (!TextUtils.isEmpty(replyEntity.labelName)) replyEntity.labelName else (if (TextUtils.isEmpty(replyEntity.replyNickname)) "" else replyEntity.replyNickname)
                        val contentBuilder = StringBuilder()
                        contentBuilder.append(nickName).append(if (!edit) "" else MARK).append(":").append(" ").append(replyEntity.content)
                        val spannableString = SpannableString(contentBuilder.toString())
                        val colorNick = if (!TextUtils.isEmpty(replyEntity.labelName)) {
                            ContextCompat.getColor(mContext, R.color.c2)
                        } else {
                            ContextCompat.getColor(mContext, R.color.c5)
                        }

                        // Example with nickName "Ann" and edit: the text is "Ann ## : hi". The
                        // color spans 0 to 8 and covers "Ann ## :", and the image below spans 4 to
                        // 6 over "##". Without edit, the color covers 0 to 4, which is "Ann:".
                        spannableString.setSpan(ForegroundColorSpan(colorNick!!), 0, nickName.length + 1 + if (edit) 4 else 0, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        if (edit) {
                            spannableString.setSpan(VerticalImageSpan(mContext, VipLevelImgUtils.getVipLevelImg(replyEntity.membershipLevel)), nickName.length + 1, nickName.length + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                        replyContentTv.text = spannableString
                    } else {//有父级
                        val replyName = if (!TextUtils.isEmpty(replyEntity.labelName)) replyEntity.labelName else (replyEntity.replyNickname ?: "")
                        val parentNickname = replyEntity.targetNickname

                        val contentBuilder = StringBuilder()
                        // Layout is author, optional MARK, the two-character reply marker, then
                        // the target's nickname, a colon and the content.
                        contentBuilder.append(replyName).append(if (!edit) "" else MARK).append("回复").append(parentNickname).append(":").append(" ").append(replyEntity.content)

                        val spannableString = SpannableString(contentBuilder.toString())
                        val color1 = if (!TextUtils.isEmpty(replyEntity.labelName)) {
                            ContextCompat.getColor(mContext, R.color.c2)
                        } else {
                            ContextCompat.getColor(mContext, R.color.c5)
                        }
                        val colorSpan1 = ForegroundColorSpan(color1!!)

                        val color2 = mContext.resources.getColor(R.color.c6)
                        val colorSpan2 = ForegroundColorSpan(color2)
                        // The target's name takes c2 when isParentLabel is non-zero, mirroring how
                        // labelName colors the author.
                        val color3 = if (replyEntity.isParentLabel != 0) {
                            ContextCompat.getColor(mContext, R.color.c2)
                        } else {
                            ContextCompat.getColor(mContext, R.color.c5)
                        }

                        val colorSpan3 = ForegroundColorSpan(color3!!)
                        spannableString.setSpan(colorSpan1, 0, replyName.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        // Example with replyName "Bo", target "Cy" and edit: the text is "Bo ##
                        // 回复Cy: x". colorSpan1 covers 0 to 2, colorSpan2 covers 2 to 8 (MARK plus
                        // marker), colorSpan3 covers 8 to 10 ("Cy"), and the image covers 3 to 5.
                        spannableString.setSpan(colorSpan2, replyName.length, replyName.length + 2 + if (edit) 4 else 0, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        spannableString.setSpan(colorSpan3, replyName.length + 2 + if (edit) 4 else 0, replyName.length + 2 + (if (edit) 4 else 0) + parentNickname.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        if (edit) {
                            spannableString.setSpan(VerticalImageSpan(mContext, VipLevelImgUtils.getVipLevelImg(replyEntity.membershipLevel)), replyName.length + 1, replyName.length + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }

                        replyContentTv.text = spannableString
                    }

                    val cutLineView = helper.getView<View>(R.id.cut_line_view)
                    // With more than three replies, lines show under positions 0 and 1 only.
                    // Otherwise every reply except the last in t.replies gets a line.
                    if (t.replyNum > 3) {
                        if (helper.adapterPosition < 2) {
                            ViewUtil.showView(cutLineView, true)
                        } else {
                            ViewUtil.showView(cutLineView, false)
                        }
                    } else {
                        if (t.replies.size - 1 != helper.adapterPosition) {
                            ViewUtil.showView(cutLineView, true)
                        } else {
                            ViewUtil.showView(cutLineView, false)
                        }
                    }
                }
            }

            // More than three replies adds a footer showing the full replyNum. The footer opens
            // the same dialog as the row.
            if (t.replyNum > 3) {
                val replyMoreView = LayoutInflater.from(mContext).inflate(R.layout.discovery_look_more_view, null)
                val replyNumTv = replyMoreView.findViewById<TextView>(R.id.reply_num_tv)
                val format = String.format("查看更多(%d)", t.replyNum)
                replyNumTv.text = format
                replyAdapter.addFooterView(replyMoreView)
                replyMoreView.setOnClickListener(object : View.OnClickListener {

                    override fun onClick(v: View) {
                        CommentDialog(mContext, t, commentType, position, newsCommentVm, owner).show()//查看评论
                    }
                })
            }
            replyRcv.adapter = replyAdapter
            // Tapping any reply opens the dialog for the parent comment, not for that reply.
            replyAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {

                override fun onItemClick(baseQuickAdapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
                    CommentDialog(mContext, t, commentType, position, newsCommentVm, owner).show()
                }
            }
        } else {
            ViewUtil.showView(replyRcv, false)
        }

        //跳转子集回复
        holder.convertView.setOnClickListener(object : View.OnClickListener {
            // The whole row opens CommentDialog with the comment, its type, its position and the
            // shared view model and owner.
            override fun onClick(v: View) {
                CommentDialog(mContext, t, commentType, position, newsCommentVm, owner).show()
            }
        })
    }

    /**
     * 点赞评论
     */
    private fun onLikeComment(commentEntity: CommentEntity, position: Int) {

        // Types other than 1 and 2 send no request.
        when (commentType) {
            // 1：资讯评论 2：活动评论
            1 -> {
                loadNewsCommentLike(commentEntity.commentId, position) //资讯评论
            }

            2 -> {
                // The activity endpoint is keyed by interactiveId, which is passed in under the
                // parameter name commentId.
                loadActCommentLike(commentEntity.interactiveId, position, commentEntity) //活动评论
            }
        }
    }

    /**
     * 资讯评论点赞
     */
    private fun loadNewsCommentLike(commentId: Int, position: Int) {
        // Feedback comes from the local update in the click handler; a failed request undoes it.
        newsCommentVm.loadNewsCommentLike(commentId).observe(owner, Observer {
            if (it.state == ResourceState.Failure) {
                // The row is found again by commentId in mDatas, first match only, while the
                // position from the click is reused for the refresh.
                mDatas.firstOrNull { c -> c.commentId == commentId }?.let { c -> revertLocalLike(c, position) }
            }
        })
    }

    /**
     * 活动评论点赞
     */
    private fun loadActCommentLike(commentId: Int, position: Int, commentEntity: CommentEntity) {
        // Each click adds a new observer on the returned LiveData. It stays registered for owner's
        // lifecycle.
        newsCommentVm.loadActCommentLike(commentId).observe(owner, Observer {
            when (it.state) {
                ResourceState.Success -> {
                    onActCommentLike(true, position, commentEntity)
                }
                ResourceState.Failure -> {
                    onActCommentLike(false, position, commentEntity, it.message)
                }
            }
        })
    }

    /**
     * Success shows the like dialog and then needs commentEntity, otherwise it throws. Failure
     * undoes the local like on commentEntity.
     */
    private fun onActCommentLike(ok: Boolean, position: Int, commentEntity: CommentEntity? = null, msg: String? = "") {
        if (ok) {
            LikeDialog.showLikeDialog(mContext)
            commentEntity?.let {
                // The click handler has already set isLiked to 1 for a non-zero commentId, so this
                // branch changes the count only for a comment that the handler skipped.
                if (it.isLiked == 0) {
                    it.isLiked = 1
                    it.likeNum += 1
                    notifyItemChanged(position)
                }
            } ?: throw NullPointerException()

        } else {
            commentEntity?.let { revertLocalLike(it, position) }
        }
    }

    /**
     * Undoes only while isLiked is 1, so a second failure for the same row cannot lower likeNum
     * twice.
     */
    private fun revertLocalLike(commentEntity: CommentEntity, position: Int) {
        if (commentEntity.isLiked == 1) {
            commentEntity.isLiked = 0
            commentEntity.likeNum -= 1
            notifyItemChanged(position)
        }
    }

    /**
     * Positions 0, 1 and 2 map to the first, second and third rank icons. Every other position,
     * and any mOrderBy other than 3, yields -1.
     */
    private fun getCrownImg(position: Int): Int {
        if (mOrderBy != 3) return -1
        when (position) {
            0 -> return R.mipmap.discovery_topics_like_top_one_icon
            1 -> return R.mipmap.discovery_topics_like_top_two_icon
            2 -> return R.mipmap.discovery_topics_like_top_three_icon
            else -> return -1
        }
    }
}

/*
 * Binds each first-level comment row and sends a like when its count is tapped. After a successful
 * like, the row's item object is changed in place and the whole list is redrawn.
 */
package cn.welverex.lzm.pservice.adapter.comment

import android.app.Activity
import android.content.Context
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import cn.welverex.lzm.common.util.TimeUtil
import cn.welverex.lzm.pservice.R
import cn.welverex.lzm.pservice.data.dto.CommentEntity
import cn.welverex.lzm.pservice.ui.dialog.CommentListUpdateListener
import cn.welverex.lzm.pservice.ui.dialog.LikeDialog
import cn.welverex.lzm.pservice.ui.vm.PServiceVm

import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

/**
 * First-level comments of an article: name, time, text and a like count; a tap on the count likes
 * the comment once.
 */
class Comment1LevelAdapter(private val activity: Activity, context: Context, private var articleId: Int,
                           data: MutableList<CommentEntity>, private val type: Int, private val vm: PServiceVm,
                           private val listener: CommentListUpdateListener) :
    CommonAdapter<CommentEntity>(context, R.layout.pservice_item_comment, data) {

    /**
     * Click handlers read this field at tap time, so rows that are already bound use the new id.
     */
    fun setArticleId(id: Int) {
        articleId = id
    }

    override fun convert(holder: ViewHolder, item: CommentEntity, position: Int) {
        holder.setText(R.id.tvName, item.nickname)
            .setText(R.id.tvContent, item.content)
            .setText(R.id.tvTime, TimeUtil.formatDataAccurateSecond(item.createdAt))
        val like = holder.getView<TextView>(R.id.tvLike)
        // A count of 3 shows "3", while zero shows the word label instead.
        like.text = if (item.likeNum > 0) item.likeNum.toString() else "赞"
        like.isSelected = item.isLike == 1
        like.setOnClickListener {
            // If the comment is already liked, a second tap sends nothing.
            if (item.isLike == 1) return@setOnClickListener
            // The result is observed for as long as the activity's lifecycle lasts.
            vm.like(articleId, item.commentId, 0, PServiceVm.LIKE_TYPE_COMMENT).observe(activity as LifecycleOwner, Observer {
                if (it.isSuccess()) {
                    // Only a successful reply marks the item liked and raises its count, so 2
                    // becomes 3 and the label reads "3".
                    item.isLike = 1
                    item.likeNum += 1
                    notifyDataSetChanged()
                }
            })
            // The animation shows at once, before the request answers.
            LikeDialog.showLikeDialog(activity)
        }
    }
}

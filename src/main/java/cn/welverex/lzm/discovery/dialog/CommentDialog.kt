/*
 * Shows one top-level comment and its paged replies in a bottom-sheet dialog, and lets the user
 * like, reply to or delete them. commentType picks the side: 1 is a news comment and 2 is an
 * activity comment. Construction inflates the layout, sizes the window and wires listeners.
 * initCommentDetail then either renders the header and loads reply page mPageNum, or first fetches
 * the full comment and re-enters itself from the result callback. Every network action goes
 * through NewsCommentVm and observes the returned LiveData on owner; its callback updates
 * mReplyEntityList, mReplyTotalNum and the adapter. isReplyMaster and mReplyId, set by taps on the
 * header or on a reply row, decide which replyId onPublishReply sends.
 */
package cn.welverex.lzm.discovery.dialog

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import cn.welverex.lzm.common.data.ResourceState
import cn.welverex.lzm.common.data.SpAccessor
import cn.welverex.lzm.common.data.bean.ListResponse
import cn.welverex.lzm.common.ui.ImageBrowseActivity
import cn.welverex.lzm.common.util.FileUtl
import cn.welverex.lzm.common.util.TimeUtil
import cn.welverex.lzm.common.util.TipManager
import cn.welverex.lzm.common.util.UiUtils
import cn.welverex.lzm.common.util.ViewUtil
import cn.welverex.lzm.common.util.getScreenHeight
import cn.welverex.lzm.common.util.loadHeadImg
import cn.welverex.lzm.common.util.replaceHeadFootBlank
import cn.welverex.lzm.common.widget.MultiImageView
import cn.welverex.lzm.connector.event.BaseEvent
import cn.welverex.lzm.connector.member.util.VipLevelImgUtils
import cn.welverex.lzm.discovery.R
import cn.welverex.lzm.discovery.adapter.Comment2LevelAdapter
import cn.welverex.lzm.discovery.bean.comment.CommentEntity
import cn.welverex.lzm.discovery.bean.comment.ReplyEntity
import cn.welverex.lzm.discovery.ui.ActAttendDetailActivity
import cn.welverex.lzm.discovery.ui.FeedDetailActivity
import cn.welverex.lzm.discovery.ui.vm.NewsCommentVm

import coil.request.LoadRequest

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter

import java.io.File

import kotlinx.android.synthetic.main.discovery_dialog_comment_layout.*

import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

/**
 * 评论详情界面
 */
//首个评论类型，新闻评论或者活动评论
class CommentDialog(
        private var mContext: Context, private var commentEntity: CommentEntity,
        //首个评论类型：1新闻评论，2活动评论
        private val commentType: Int,
        private val commentPosition: Int,//评论位置
        private val newsCommentVm: NewsCommentVm, private val owner: LifecycleOwner) : Dialog(mContext, R.style.my_dialog_style), OnLoadMoreListener {

    /**
     * Reply rows in display order. The adapter was built on this same list, so every change here
     * must be followed by a notify call on mComment2LevelAdapter.
     */
    private val mReplyEntityList = ArrayList<ReplyEntity>()
    /**
     * True when the next published reply goes to the top comment and is sent without replyId.
     * False after a reply row was tapped; mReplyId is then sent.
     */
    private var isReplyMaster = true
    /**
     * 1-based page of replies last requested. onLoadMore raises it before the request, and
     * onReplyPage lowers it again if that page fails.
     */
    private var mPageNum = 1
    private var mComment2LevelAdapter: Comment2LevelAdapter? = null
    /**
     * Lets the keyboard open by itself at most once per dialog, when the comment has no replies
     * yet.
     */
    private var mIsFirstInto = true//是否首次进入
    private var mReplyId: Int = 0
    /**
     * mTitle, mCoverImg, mJumpType and mJumpId feed the link card. They are copied from the
     * incoming entity only in the needRequest branch of initCommentDetail, before the fetched
     * entity replaces commentEntity.
     */
    private var mTitle: String? = null
    private var mCoverImg: String? = null
    private var mJumpType: Int = 0
    private var mJumpId: Int = 0

    /**
     * Reply count in the header. It is set from each non-empty page's total, then moved by one on
     * each publish or delete.
     */
    private var mReplyTotalNum = 0
    private var mPhone: String? = null

    /**
     * setContentView must come first, because the synthetic view accessors used in initData look
     * views up in the dialog's content.
     */
    init {
        val view = LayoutInflater.from(context).inflate(R.layout.discovery_dialog_comment_layout, null)
        setContentView(view)
        setLayout()
        initData()
    }

    private fun initData() {
        smartRefreshLayout.setOnLoadMoreListener(this)
        smartRefreshLayout.setRefreshFooter(ClassicsFooter(context))

        // This may only start a request. The listeners below read commentEntity when clicked, so
        // they see the fetched entity once it has arrived.
        initCommentDetail()

        // News likes update the UI here at once, because their result goes to
        // NewsCommentLikeObserver, which ignores it. Activity likes update only after the request
        // succeeds, in onActCommentLike. A like is one-way: the backend's like path toggles, so a
        // comment already liked sends nothing.
        ivMasterLike.setOnClickListener {
            if (commentEntity.isLiked == 1) return@setOnClickListener
            //点赞评论
            onLikeComment()
            //1新闻 评论 2活动评论
            if (1 == commentType) {
                LikeDialog.showLikeDialog(context)
                // The isLiked check counts the like once. For example, likeNum 3 becomes 4, and
                // initCommentLike then shows "4" in color c1.
                if (commentEntity.isLiked == 0) {
                    commentEntity.isLiked = 1
                    commentEntity.likeNum++
                    initCommentLike()
                }
            }

        }

        etReply.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The button turns c1 only when the text is non-empty after leading and trailing
                // blanks are trimmed. Input of only spaces keeps c7, matching the empty check on
                // submit.
                if (!TextUtils.isEmpty(replaceHeadFootBlank(s.toString()))) {
                    tvCommentBtn.setTextColor(ContextCompat.getColor(context, R.color.c1))
                } else {
                    tvCommentBtn.setTextColor(ContextCompat.getColor(context, R.color.c7))
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

        })

        tvReportDelete.setOnClickListener {
            onDeleteDialog(true, 0, 0)
        }

        llInfoContent.setOnClickListener {
            // Any other jump type, including the default 0, makes a tap on the card do nothing.
            if (mJumpType == 1801) {//新闻详情跳动
                FeedDetailActivity.lunch(context, mJumpId, mTitle.orEmpty(), mCoverImg.orEmpty())
            } else if (mJumpType == 1911 || mJumpType == 1921) {
                //图文或者视频活动详情页
                ActAttendDetailActivity.lunch(context, mJumpId)
            }
        }

        rvLevel2Comment.layoutManager = LinearLayoutManager(context)
        // With change animations off, a row redrawn by notifyItemChanged for a like updates in
        // place instead of cross-fading.
        if (rvLevel2Comment.itemAnimator != null) {
            (rvLevel2Comment.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }
        mComment2LevelAdapter = Comment2LevelAdapter(context, mReplyEntityList)
        rvLevel2Comment.adapter = mComment2LevelAdapter
        //回复二级评论，
        mComment2LevelAdapter?.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                isReplyMaster = false
                // The tapped row's replyId is kept until another row or the header is tapped. The
                // hint shows labelName when it is present, otherwise replyNickname.
                this@CommentDialog.mReplyId = mReplyEntityList[position].replyId

                etReply.hint = "回复" + if (!TextUtils.isEmpty(mReplyEntityList[position].labelName)) mReplyEntityList[position].labelName else mReplyEntityList[position].replyNickname
                ViewUtil.showSystemKeyboard(etReply)
            }

            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                return false
            }
        })

        //回复楼主
        clMasterInfo.setOnClickListener {
            // Tapping the header or its text switches the target back to the top comment; mReplyId
            // is kept but not sent.
            isReplyMaster = true
            etReply.hint = "回复楼主"
            ViewUtil.showSystemKeyboard(etReply)
        }

        tvMasterCommentContent.setOnClickListener {
            isReplyMaster = true
            etReply.hint = "回复楼主"
            ViewUtil.showSystemKeyboard(etReply)
        }

        //二级评论的点赞和删除
        mComment2LevelAdapter?.setMChildItemViewClick(object :
                Comment2LevelAdapter.ChildItemViewClick {
            override fun onChildItemViewClick(resId: Int, position: Int) {
                when (resId) {
                    // Reply likes update the row at once for both comment types. A failed like
                    // is taken back, and a row already liked sends nothing.
                    R.id.like_ll -> {
                        if (mReplyEntityList[position].isLiked == 1) return
                        //点赞评论
                        onLikeReply(mReplyEntityList[position].replyId, position)
                        LikeDialog.showLikeDialog(context)
                        // Unlike the header, the row is updated before the result for both comment
                        // types. undoReplyLike reverts it if the request fails.
                        if (mReplyEntityList[position].isLiked == 0) {
                            mReplyEntityList[position].isLiked = 1
                            mReplyEntityList[position].likeNum++
                            mComment2LevelAdapter?.notifyItemChanged(position)
                        }
                    }

                    // The reply's replyId and list position go to the confirm dialog, and the
                    // delete callback later removes the row at that position.
                    R.id.tvDelete ->  //删除评论
                        onDeleteDialog(false, mReplyEntityList[position].replyId, position)
                }
            }
        })


        //提交回复
        tvCommentBtn.setOnClickListener {

            // Trimmed text is what gets checked and sent, so "  hi  " is published as "hi".
            val replyEdit = replaceHeadFootBlank(etReply.text.toString())
            if (!TextUtils.isEmpty(replyEdit)) {
                // The length is counted in UTF-16 chars after trimming. At 201 chars a toast is
                // shown, nothing is sent and the text stays in the field.
                if (replyEdit.length > 200) {
                    TipManager.showToast(context, "评论字数限制200以内")
                } else {
                    //根据isReplyMaster判断是对楼主回复还是二楼以下回复，从而区别回复所需的replayId
                    onPublishReply(if (isReplyMaster) -1 else mReplyId, replyEdit)
                    // The field is cleared before the result arrives. isReplyMaster is not reset,
                    // so the next reply goes to the same target.
                    etReply.setText("")
                    ViewUtil.closeKeyboard(etReply)
                }
            } else {
                TipManager.showToast(context, "输入不能为空")
            }

        }

        ivClose.setOnClickListener {
            // The keyboard is closed before dismiss, while etReply is still attached.
            if (isShowing) {
                ViewUtil.closeKeyboard(etReply)
                dismiss()
            }
        }

    }


    /**
     * 第一条评论的信息
     */
    private fun initCommentDetail() {
        //如果首次评论没有请求过数据，从接口获取数据，没有从评论的绑定实例获取
        val needRequest = commentEntity.isNeedRequest()
        // A complete entity is rendered directly. Otherwise the else branch saves the link fields
        // and fetches the comment. The success callback stores the result and calls this method
        // again, taking this branch when the fetched entity's isNeedRequest() is false.
        if (!needRequest) {
            //接口获取头像
            // 后台返回的头像字段不统一，新闻是headerImg,活动是avatar
            ivMasterCommentAvatar.loadHeadImg(if (commentType == 1) commentEntity.headerImg else commentEntity.avatar)
            tvMasterCommentName.text = commentEntity.nickname
            ivVipLevel.setImageResource(VipLevelImgUtils.getVipLevelImg(commentEntity.membershipLevel))
            // The timestamp field differs by type: commentTime for news, createdAt for activities.
            tvMasterCommentTime.text = TimeUtil.getTimeFormat(if (commentType == 1) commentEntity.commentTime else commentEntity.createdAt)

            //显示点赞数
            initCommentLike()

            //回复内容
            if (!TextUtils.isEmpty(commentEntity.content)) {
                tvMasterCommentContent.visibility = View.VISIBLE
                tvMasterCommentContent.text = commentEntity.content
            } else {
                tvMasterCommentContent.visibility = View.GONE
            }

            //回复图片
            if (!TextUtils.isEmpty(commentEntity.images)) {
                // images is a comma-separated string, so "a.jpg,b.jpg" shows two tiles.
                viewNineImg.setList(commentEntity.images.split(","))
                viewNineImg.setOnItemClickListener(object : MultiImageView.OnItemClickListener {
                    override fun onItemClick(view: View, position: Int) {
                        // The image browser is launched only from an Activity context; with any
                        // other context the tap does nothing.
                        val activity = mContext as? Activity
                        if (activity != null) {
                            ImageBrowseActivity.launch(activity, view, ImageBrowseActivity.splitImageUrl(commentEntity.images), position)
                        }
                    }

                })
            } else {
                viewNineImg.visibility = View.GONE
            }

            //盖层
            if (TextUtils.isEmpty(mTitle) && TextUtils.isEmpty(mCoverImg)) {
                // The card is hidden only when both title and cover are empty. A title with no
                // cover still shows the card, and the cover image is simply not loaded.
                llInfoContent.visibility = View.GONE
            } else {
                llInfoContent.visibility = View.VISIBLE
                if (!TextUtils.isEmpty(mTitle)) {
                    tvInfoContent.text = mTitle
                }
                ivInfoImg.let {

                    val coverImg = mCoverImg
                    val imageLoader = UiUtils.getCoilLoader()
                    if (coverImg.isNullOrEmpty()) {
                        return@let
                    }
                    // A local path is loaded as a File, anything else as a data string such as a
                    // URL. Both go through the shared Coil loader into ivInfoImg.
                    if (FileUtl.isLocalPath(coverImg)) {
                        val file = File(coverImg)
                        val request = LoadRequest.Builder(it.context)
                                .data(file)
                                .target(it)
                                .build()
                        imageLoader.execute(request)

                    } else {
                        val request = LoadRequest.Builder(it.context)
                                .data(coverImg)
                                .target(it)
                                .build()
                        imageLoader.execute(request)
                    }
                }
            }

            mPhone = SpAccessor.getUserPhone()
            // The delete button is shown only when the stored phone equals the comment's phone.
            // This code never hides it again.
            if (mPhone.equals(commentEntity.phone)) {
                //是自己的可以删除
                tvReportDelete.visibility = View.VISIBLE
            }

            // Replies load only after the header is rendered. With needRequest, they wait for the
            // detail fetch to succeed.
            onLoadData()
        } else {
            mTitle = commentEntity.title
            mCoverImg = commentEntity.coverImg
            mJumpType = commentEntity.jumpType
            mJumpId = commentEntity.jumpId
            if (1 == commentType) {
                loadNewsCommentDetail(commentEntity.commentId)
            } else if (2 == commentType) {
                loadActCommentDetail(commentEntity.commentId)
            }
        }

    }

    /**
     * 获取新闻评论详情
     */
    private fun loadNewsCommentDetail(commentId: Int) {
        // Only Success with non-null data is handled. Otherwise the header stays as the layout
        // left it, and no replies are requested.
        newsCommentVm.loadNewsCommentDetail(commentId).observe(
                owner,
                Observer { resource ->
                    when {
                        resource.state == ResourceState.Success -> resource.data?.let {
                            onNewsCommentDetail(true, it, "")
                        }
                    }
                }
        )
    }

    private fun onNewsCommentDetail(success: Boolean, commentEntity: CommentEntity, msg: String?) {
        if (success) {
            // Replacing the field makes later like, delete and reply calls use the fetched ids and
            // like state.
            this.commentEntity = commentEntity
            if (mIsFirstInto && commentEntity.replyNum == 0) {//抢先评论，课数可键盘回复
                mIsFirstInto = false
                ViewUtil.showSystemKeyboard(etReply)
            }
            initCommentDetail()
        }
    }

    /**
     *获取活动评论详情
     */
    private fun loadActCommentDetail(commentId: Int) {
        newsCommentVm.loadActCommentDetail(commentId).observe(
                owner,
                Observer { resource ->
                    when {
                        resource.state == ResourceState.Success -> resource.data?.let {
                            onActCommentDetail(true, it, "")
                        }
                    }
                }
        )
    }

    private fun onActCommentDetail(success: Boolean, commentEntity: CommentEntity, msg: String?) {
        if (success) {
            this.commentEntity = commentEntity
            if (mIsFirstInto && commentEntity.replyNum == 0) {//抢先评论以后可进行键盘回复
                mIsFirstInto = false
                ViewUtil.showSystemKeyboard(etReply)
            }
            initCommentDetail()
        }
    }

    /***
     *评论点赞的状态
     *
     *
     * 获取点赞的状态
     */
    private fun initCommentLike() {
        ivMasterLike.setImageResource(if (commentEntity.isLiked == 1) R.mipmap.discovery_common_like_enable else R.mipmap.discovery_activities_like_gray_icon)
        //判断有没有数字
        tvMasterLikeNumber.text = if (commentEntity.likeNum == 0) "赞" else commentEntity.likeNum.toString()
        //设置颜色
        tvMasterLikeNumber.setTextColor(if (commentEntity.isLiked == 1) ContextCompat.getColor(context, R.color.c1) else ContextCompat.getColor(context, R.color.c5))
    }

    /**
     * 评论删除提示窗口
     * //删除评论
     */
    private fun onDeleteDialog(deleteComment: Boolean, id: Int, position: Int) {
        // The positive button's color is set after show(), since an AlertDialog creates its
        // buttons only then.
        val dialog = AlertDialog.Builder(context, R.style.my_alert_dialog_style).create()
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "删除") { di, _ ->
            if (deleteComment) {//删除一楼评论
                onDeleteComment()
            } else {// 删除二楼以上
                onDeleteReply(id, position)
            }
            etReply?.let {
                ViewUtil.closeKeyboard(etReply)
            }

            di.dismiss()
        }
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", DismissDialogOnClickListener)
        dialog.setCancelable(true)
        dialog.setMessage("是否删除评论?")
        dialog.show()
        if (dialog.getButton(DialogInterface.BUTTON_POSITIVE) != null) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context, R.color.c1))
        }
    }

    /**
     * 删除一楼评论
     */
    private fun onDeleteComment() {
        if (1 == commentType) {//新闻
            // -1 marks the top comment as the position. News calls use commentId as the key, while
            // activity calls use interactiveId.
            loadNewsCommentDelete(commentEntity.commentId, -1)
        } else if (2 == commentType) {//活动
            loadActCommentDelete(commentEntity.interactiveId, -1)
        }
    }

    /**
     * 活动一楼评论删除
     *
     * @param position 删除的位置
     * @param id       删除节点的id
     */
    private fun loadActCommentDelete(id: Int, position: Int) {
        newsCommentVm.loadActCommentDelete(id).observe(
                owner,
                Observer { resource ->
                    when (resource.state) {
                        ResourceState.Success -> {
                            onActCommentDelete(true, position, "")
                        }

                        // A failure reaches a callback that acts only on success, so the dialog
                        // stays open with no message.
                        ResourceState.Failure -> {
                            onActCommentDelete(false, position, resource.message)
                        }
                    }
                }
        )
    }

    private fun onActCommentDelete(success: Boolean, position: Int, msg: String?) {
        if (success) {
            // The event carries the commentPosition given to the constructor, so its receiver
            // learns which outer comment was removed. The dialog then closes.
            EventBus.getDefault().post(BaseEvent("new_comment_delete", commentPosition))
            TipManager.showToast(context, "删除成功")
            dismiss()
        }
    }

    /**
     * 新闻一楼评论删除
     *
     * @param id       删除节点的id
     * @param position 删除的位置
     */
    private fun loadNewsCommentDelete(id: Int, position: Int) {
        newsCommentVm.loadNewsCommentDelete(id).observe(
                owner,
                Observer { resource ->
                    when (resource.state) {
                        ResourceState.Success -> {
                            onNewsCommentDelete(true, position, "")
                        }

                        ResourceState.Failure -> {
                            onNewsCommentDelete(false, position, resource.message)
                        }
                    }
                }
        )
    }

    private fun onNewsCommentDelete(success: Boolean, position: Int, msg: String?) {
        if (success) {
            EventBus.getDefault().post(BaseEvent("new_comment_delete", commentPosition))
            TipManager.showToast(context, "删除成功")
            dismiss()
        }
    }

    /**
     * 删除二楼以上评论
     *
     * @param id       删除节点的id
     * @param position 删除的位置
     */
    private fun onDeleteReply(id: Int, position: Int) {
        if (1 == commentType) {//新闻
            loadNewsReplyDelete(id, position)

        } else if (2 == commentType) {//活动
            loadActReplyDelete(id, position)
        }
    }

    private fun loadActReplyDelete(id: Int, position: Int) {
        newsCommentVm.loadActReplyDelete(id).observe(
                owner,
                Observer { resource ->
                    when (resource.state) {
                        ResourceState.Success -> {
                            onActReplyDelete(true, position, "")
                        }

                        ResourceState.Failure -> {
                            onActReplyDelete(false, position, resource.message)
                        }
                    }
                }
        )
    }

    private fun onActReplyDelete(success: Boolean, position: Int, msg: String?) {
        if (success) {
            TipManager.showToast(context, "删除成功")
            //评论累计数量
            mReplyTotalNum--
            initReplyTotalNum()
            // The count is lowered before the row is removed. For example, 5 replies show "4条评论"
            // afterwards; from 1 the header switches to "抢先评论".
            mReplyEntityList.removeAt(position)//删除
            mComment2LevelAdapter?.notifyDataSetChanged()
        }
    }

    /**
     *新闻类别
     * @param replyId  删除回复的id
     * @param position 回复评论的位置
     */
    private fun loadNewsReplyDelete(replyId: Int, position: Int) {
        newsCommentVm.loadNewsReplyDelete(replyId).observe(
                owner,
                Observer { resource ->
                    when (resource.state) {
                        ResourceState.Success -> {
                            onNewsReplyDelete(true, position, "")
                        }

                        ResourceState.Failure -> {
                            onNewsReplyDelete(false, position, resource.message)
                        }
                    }
                }
        )
    }

    private fun onNewsReplyDelete(success: Boolean, position: Int, msg: String?) {
        if (success) {
            TipManager.showToast(context, "删除成功")
            //评论累计数量
            mReplyTotalNum--
            initReplyTotalNum()
            //删除
            mReplyEntityList.removeAt(position)
            //刷新
            mComment2LevelAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * 回复的数量
     */
    private fun initReplyTotalNum() {
        // Zero or a negative count shows "抢先评论" and "0条评论". 3 shows "全部评论" and "3条评论".
        if (mReplyTotalNum > 0) {
            tvAllNoneComment.text = "全部评论"
            tvTotalCommentNumber.text = String.format("%d条评论", mReplyTotalNum)
        } else {
            tvAllNoneComment.text = "抢先评论"
            tvTotalCommentNumber.text = "0条评论"
        }
    }

    /****************点赞评论*******************/
    /**
     * 点赞评论
     */
    private fun onLikeComment() {
        // As with deletes, the top comment is keyed by commentId for news and by interactiveId for
        // activities.
        if (1 == commentType) {//新闻
            loadNewsCommentLike(commentEntity.commentId, -1)
        } else if (2 == commentType) {//活动
            loadActCommentLike(commentEntity.interactiveId, -1, commentEntity)
        }
    }

    /**
     * 活动点赞一楼评论
     *
     * @param position 点赞的位置
     * @param id       点赞节点的id
     */
    private fun loadActCommentLike(id: Int, position: Int, commentEntity: CommentEntity) {
        newsCommentVm.loadActCommentLike(id).observe(
                owner,
                Observer { resource ->
                    when (resource.state) {
                        ResourceState.Success -> {
                            onActCommentLike(true, position, commentEntity, "")
                        }

                        ResourceState.Failure -> {
                            onActCommentLike(false, position, null, resource.message)
                        }
                    }
                }
        )
    }

    private fun onActCommentLike(success: Boolean, position: Int, commentEntity: CommentEntity?, msg: String?) {
        if (success) {
            //动画展示
            LikeDialog.showLikeDialog(context)

            //未点赞时更新点赞状态
            if (this.commentEntity.isLiked == 0) {

                // Only activity likes reach here. The header changes after success, and the
                // isLiked check keeps a repeated success from counting twice.
                this.commentEntity.isLiked = 1
                this.commentEntity.likeNum++
                initCommentLike()
            }
        }
    }

    /**
     * 新闻点赞一楼评论
     *
     * @param position 点赞的位置
     * @param contentId       点赞节点的id
     */
    private fun loadNewsCommentLike(contentId: Int, position: Int) {
        // NewsCommentLikeObserver ignores the result, so the header relies on the update already
        // made in the click handler.
        newsCommentVm.loadNewsCommentLike(contentId).observe(
                owner,
                NewsCommentLikeObserver
        )
    }

    /**
     * 点楼楼回复
     */
    private fun onLikeReply(id: Int, position: Int) {
        if (1 == commentType) {//新闻
            loadNewsReplyLike(id, position)
        } else if (2 == commentType) {//活动
            loadActReplyLike(id, position)
        }
    }

    /**
     * 活动二楼以上评论点赞
     *
     * @param position 点赞的位置
     * @param id       点赞节点的id
     */
    private fun loadActReplyLike(id: Int, position: Int) {
        newsCommentVm.loadActReplyLike(id).observe(
                owner,
                Observer { resource ->
                    when (resource.state) {
                        ResourceState.Success -> {
                            onActReplyLike(true, position, "")
                        }

                        ResourceState.Failure -> {
                            onActReplyLike(false, position, resource.message)
                        }
                    }
                }
        )
    }

    /**
     * 新闻二楼以上评论点赞
     *
     * @param position 点赞的位置
     * @param replayId       点赞节点的id
     */
    private fun loadNewsReplyLike(replayId: Int, position: Int) {
        newsCommentVm.loadNewsReplyLike(replayId).observe(
                owner,
                Observer { resource ->
                    when (resource.state) {
                        ResourceState.Success -> {
                            onNewsReplyLike(true, position, "")
                        }

                        ResourceState.Failure -> {
                            onNewsReplyLike(false, position, resource.message)
                        }
                    }
                }
        )
    }

    /**
     * 如果是回复楼主，不传replayId
     *
     * @param replyId       回复楼主不传replayId
     * @param replyContent 回复的内容
     */
    private fun onPublishReply(replyId: Int, replyContent: String) {
        val jsonObject = JSONObject()
        try {
            // -1 means a reply to the top comment. Example bodies: {"content":"hi"} for the top
            // comment, or {"replyId":12,"content":"hi"} for a reply.
            if (replyId == -1) {
                jsonObject.put("content", replyContent)
            } else {
                jsonObject.put("replyId", replyId)
                jsonObject.put("content", replyContent)
            }

        } catch (e: JSONException) {
            e.printStackTrace()
        }


        if (1 == commentType) {//新闻
            // The reply is posted against the top comment's key, even when it answers a reply row;
            // the row is identified only by replyId in the body.
            loadNewsReplied(commentEntity.commentId, jsonObject.toString())

        } else if (2 == commentType) {//活动
            loadActReplied(commentEntity.interactiveId, jsonObject.toString())
        }
    }

    /**
     * 活动层主或者二楼以下评论
     *
     * @param jsonString 根据isReplyMaster判断是对楼主回复还是二楼以下回复，从而区别回复所需的replayId: content: 回复的内容
     * @param id        评论的id
     */
    private fun loadActReplied(id: Int, jsonString: String) {
        newsCommentVm.loadActReplied(id, jsonString).observe(
                owner,
                Observer { resource ->
                    when (resource.state) {
                        ResourceState.Success -> {
                            resource.data?.let {
                                onActReplyReplied(true, it, "")
                            }
                        }

                        ResourceState.Failure -> {
                            onActReplyReplied(false, null, resource.message)
                        }
                    }
                }
        )
    }

    private fun onActReplyReplied(success: Boolean, replyEntityResponse: ReplyEntity?, msg: String?) {
        if (success) {
            TipManager.showToast(context, "回复成功")
            //评论累计数量
            mReplyTotalNum++
            initReplyTotalNum()
            // The new reply is inserted at index 0, not in server order, and the count rises by
            // one. Later pages are appended after it.
            mReplyEntityList.add(0, replyEntityResponse!!)//插入头部
            mComment2LevelAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * 新闻层主或者二楼以下评论
     *
     * @param id  评论的id
     * @param jsonString 根据isReplyMaster判断是对楼主回复还是二楼以下回复，从而区别回复所需的replayId: content: 回复的内容
     *
     */
    private fun loadNewsReplied(id: Int, jsonString: String) {
        newsCommentVm.loadNewsReplied(id, jsonString).observe(
                owner,
                Observer { resource ->
                    when (resource.state) {
                        ResourceState.Success -> {
                            resource.data?.let {
                                onNewsReplyReplied(true, it, "")
                            }
                        }

                        ResourceState.Failure -> {
                            onNewsReplyReplied(false, null, resource.message)
                        }
                    }
                }
        )
    }

    private fun onNewsReplyReplied(success: Boolean, replyEntityResponse: ReplyEntity?, msg: String?) {
        if (success) {
            TipManager.showToast(context, "回复成功")
            //评论累计数量
            mReplyTotalNum++
            initReplyTotalNum()
            mReplyEntityList.add(0, replyEntityResponse!!)//插入头部
            mComment2LevelAdapter?.notifyDataSetChanged()
        }
    }

    private fun onLoadData() {
        if (1 == commentType) {//新闻
            // Each call requests page mPageNum with PAGE_SIZE rows, keyed like the other
            // top-comment calls.
            loadNewsReplyList(commentEntity.commentId, mPageNum, PAGE_SIZE)
        } else if (2 == commentType) {//活动
            loadActReplyList(commentEntity.interactiveId, mPageNum, PAGE_SIZE)

        }
    }

    /**
     * 活动获取二楼以上评论列表
     *
     * @param id        评论节点的id
     * @param page      评论页面
     * @param size      评论的数量
     */
    private fun loadActReplyList(id: Int, page: Int, size: Int) {
        newsCommentVm.loadActReplyList(id, page, size).observe(
                owner,
                Observer { resource ->
                    when (resource.state) {
                        ResourceState.Success -> {
                            onActReplyList(true, resource.data, "")
                        }

                        ResourceState.Failure -> {
                            onActReplyList(false, null, resource.message)
                        }
                    }
                }
        )
    }

    private fun onActReplyList(success: Boolean, replyEntityListResponse: ListResponse<ReplyEntity>?, msg: String?) {
        // Only pages after the first came from the footer, so only they end its load-more state.
        if (mPageNum > 1) {
            smartRefreshLayout.finishLoadMore()
        }
        // This runs before the empty check, so an empty last page still sets the no-more-data
        // state.
        onReplyPage(success, replyEntityListResponse)

        if (success && replyEntityListResponse != null && !replyEntityListResponse.list.isEmpty()) {
            val total = replyEntityListResponse.total
            // Each non-empty page overwrites the count with the server's total, which replaces any
            // local one-step changes made since.
            mReplyTotalNum = total
            if (mIsFirstInto && mReplyTotalNum == 0) {//无回复的情况下才能键盘回复
                mIsFirstInto = false
                ViewUtil.showSystemKeyboard(etReply)
            }
            initReplyTotalNum()
            // Pages are appended. With PAGE_SIZE 10, page 2 adds server rows 11–20 after
            // everything already in the list, including replies inserted at the top.
            mReplyEntityList.addAll(replyEntityListResponse.list)
            mComment2LevelAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * 新闻获取二楼以上评论列表
     *
     * @param commentId 评论节点的id
     * @param page      评论页面
     * @param size      评论的数量
     */
    private fun loadNewsReplyList(commentId: Int, page: Int, size: Int) {
        newsCommentVm.loadNewsReplyList(commentId, page, size).observe(
                owner,
                Observer { resource ->
                    when (resource.state) {
                        ResourceState.Success -> {
                            onNewsReplyList(true, resource.data, "")
                        }

                        ResourceState.Failure -> {
                            onNewsReplyList(false, null, resource.message)
                        }
                    }
                }
        )
    }

    private fun onNewsReplyList(success: Boolean, replyEntityListResponse: ListResponse<ReplyEntity>?, msg: String?) {
        if (mPageNum > 1) {
            smartRefreshLayout.finishLoadMore()
        }
        onReplyPage(success, replyEntityListResponse)

        if (success && replyEntityListResponse != null && !replyEntityListResponse.list.isEmpty()) {
            val total = replyEntityListResponse.total
            mReplyTotalNum = total
            if (mIsFirstInto && mReplyTotalNum == 0) {//无回复的情况下才能键盘回复
                mIsFirstInto = false
                ViewUtil.showSystemKeyboard(etReply)
            }
            initReplyTotalNum()
            mReplyEntityList.addAll(replyEntityListResponse.list)
            mComment2LevelAdapter?.notifyDataSetChanged()
        }
    }

    private fun setLayout() {
        val window = window
        if (null != window) {
            val decorView = window.decorView
            decorView.setPadding(0, 0, 0, 0)
            val params = window.attributes
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            // Integer division happens first: a 1920 px screen gives 1920 / 5 = 384, times 4 =
            // 1536 px of height.
            params.height = getScreenHeight(context) / 5 * 4
            window.attributes = params
            window.setGravity(Gravity.BOTTOM)
            window.setWindowAnimations(R.style.Animation_Bottom_dialog)
            window.setSoftInputMode(34)
        }
    }

    /**
     * After a page of replies: no more loading past the last page; a failed page is asked for
     * again by the next load-more.
     */
    private fun onReplyPage(success: Boolean, page: ListResponse<ReplyEntity>?) {
        // For example, pageNum 3 of pages 3 gives true, and the footer stops offering load-more. 2
        // of 3 keeps it on.
        if (success && page != null) smartRefreshLayout.setNoMoreData(page.pageNum >= page.pages)
        // Page 1 is never lowered, so a failed first load is retried as page 1 by the next
        // load-more.
        if (!success && mPageNum > 1) mPageNum--
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The page number is raised before the request; onReplyPage takes it back if the page
        // fails.
        mPageNum++
        onLoadData()
    }

    private fun onActReplyLike(success: Boolean, position: Int, msg: String?) {
        if (!success) undoReplyLike(position)
    }

    private fun onNewsReplyLike(success: Boolean, position: Int, msg: String?) {
        if (!success) undoReplyLike(position)
    }

    /** A failed reply like takes back the row's local like, so it can be tapped again. */
    private fun undoReplyLike(position: Int) {
        // getOrNull drops a position that no longer exists, for example after the row was deleted
        // before the like result came back.
        val reply = mReplyEntityList.getOrNull(position) ?: return
        if (reply.isLiked == 1) {
            reply.isLiked = 0
            reply.likeNum--
            mComment2LevelAdapter?.notifyItemChanged(position)
        }
    }

    companion object {
        /**
         * Used as the size of both news and activity reply pages.
         */
        private const val PAGE_SIZE = 10//每页的评论数
    }

}

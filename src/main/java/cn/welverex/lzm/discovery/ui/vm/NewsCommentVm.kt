/*
 * ViewModel for the comment and reply screens that forwards each call to one lazily created
 * NewsCommentRepo and returns its LiveData<Resource<…>> directly. Almost every action comes as a
 * pair, one for news and one for activities, with the same arguments; the same id may therefore be
 * sent to two different repo calls, and the caller must pick the one matching the item's type.
 * Comments and replies also have separate delete and like calls, so a reply id must not be passed
 * to a comment method. No state is shared between calls apart from the repo.
 */
package cn.welverex.lzm.discovery.ui.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import cn.welverex.lzm.common.data.Resource
import cn.welverex.lzm.common.data.bean.ListResponse
import cn.welverex.lzm.discovery.bean.comment.CommentEntity
import cn.welverex.lzm.discovery.bean.comment.ReplyEntity
import cn.welverex.lzm.discovery.data.repo.NewsCommentRepo

class NewsCommentVm : ViewModel() {

    /**
     * Created once, on first use, and kept for the life of this ViewModel.
     */
    private val repo: NewsCommentRepo by lazy { NewsCommentRepo() }

    /**
     * Loads one comment by its id, returning the full CommentEntity that the detail screen shows.
     */
    fun loadActCommentDetail(id: Int): LiveData<Resource<CommentEntity>> =
        repo.loadActCommentDetail(id)

    fun loadNewsCommentDetail(id: Int): LiveData<Resource<CommentEntity>> =
        repo.loadNewsCommentDetail(id)

    /**
     * Delete and like results are plain string-keyed maps; callers read any returned fields by
     * key.
     */
    fun loadNewsCommentDelete(id: Int): LiveData<Resource<Map<String, Any>>> =
        repo.loadNewsCommentDelete(id)

    fun loadActCommentDelete(id: Int): LiveData<Resource<Map<String, Any>>> =
        repo.loadActCommentDelete(id)

    fun loadNewsReplyDelete(id: Int): LiveData<Resource<Map<String, Any>>> =
        repo.loadNewsReplyDelete(id)

    fun loadActReplyDelete(id: Int): LiveData<Resource<Map<String, Any>>> =
        repo.loadActReplyDelete(id)

    /**
     * Each like call is a single request per click; this class does not track whether the item was
     * already liked, so toggling is left to the repo and server.
     */
    fun loadNewsCommentLike(id: Int): LiveData<Resource<Map<String, Any>>> =
        repo.loadNewsCommentLike(id)

    fun loadActCommentLike(id: Int): LiveData<Resource<Map<String, Any>>> =
        repo.loadActCommentLike(id)

    fun loadNewsReplyLike(id: Int): LiveData<Resource<Map<String, Any>>> = repo.loadNewsReplyLike(id)
    fun loadActReplyLike(id: Int): LiveData<Resource<Map<String, Any>>> = repo.loadActReplyLike(id)

    /**
     * Sends the reply text for the given id and returns the created ReplyEntity, which lets the
     * caller add the reply to its list without reloading.
     */
    fun loadNewsReplied(id: Int, body: String): LiveData<Resource<ReplyEntity>> =
        repo.loadNewsReplied(id, body)

    fun loadActReplied(id: Int, body: String): LiveData<Resource<ReplyEntity>> =
        repo.loadActReplied(id, body)

    /**
     * Pages through replies for one comment; pageNum and pageSize are passed unchanged to the
     * repo.
     */
    fun loadNewsReplyList(
        id: Int,
        pageNum: Int,
        pageSize: Int
    ): LiveData<Resource<ListResponse<ReplyEntity>>> =
        repo.loadNewsReplyList(id, pageNum, pageSize)

    fun loadActReplyList(
        id: Int,
        pageNum: Int,
        pageSize: Int
    ): LiveData<Resource<ListResponse<ReplyEntity>>> =
        repo.loadActReplyList(id, pageNum, pageSize)
}

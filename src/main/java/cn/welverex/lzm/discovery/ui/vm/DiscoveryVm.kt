/*
 * ViewModel for the discovery screens that hands every call straight to one DiscoveryRepo and
 * returns the repo's LiveData<Resource<…>> unchanged, so callers observe that LiveData for
 * loading, success or error. It keeps no state of its own beyond the repo, and the methods do not
 * depend on each other or on any call order.
 */
package cn.welverex.lzm.discovery.ui.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import cn.welverex.lzm.common.data.Resource
import cn.welverex.lzm.common.data.bean.ListResponse
import cn.welverex.lzm.connector.discovery.FeedInfoEntity
import cn.welverex.lzm.discovery.bean.ActDetailBean
import cn.welverex.lzm.discovery.bean.comment.CommentEntity
import cn.welverex.lzm.discovery.data.repo.DiscoveryRepo

class DiscoveryVm : ViewModel() {
    /**
     * Built on first use and then shared by every method for the life of this ViewModel; Kotlin's
     * default lazy is synchronized, so concurrent first calls still create only one repo.
     */
    private val repo: DiscoveryRepo by lazy {
        DiscoveryRepo()
    }


    /**
     * The unread-message calls return the raw response as a string-keyed map, so callers must read
     * the fields by key.
     */
    fun loadUnReadMsg(): LiveData<Resource<Map<String, Any>>> = repo.loadUnReadMsg()
    fun loadUnReadMsgSetRead(): LiveData<Resource<Map<String, Any>>> = repo.loadUnReadMsgSetRead()
    fun deleteMsg(id: Int): LiveData<Resource<Map<String, Any>>> = repo.deleteMsg(id)

    /**
     * 动态详情
     */
    fun getFeedDetail(feedId: Int): LiveData<Resource<FeedInfoEntity>> {
        // Each call asks the repo again; nothing is cached here, so calling it twice for the same
        // feedId gives two separate LiveData results.
        return repo.getFeedDetail(feedId)
    }

    /**
     * 获取评论
     */
    fun getCommentsV2(
        discoveryId: Int,
        pageNum: Int,
        pageSize: Int
    ): LiveData<Resource<ListResponse<CommentEntity>>> {
        // Paging values pass through unchecked, so the first-page numbering and any page size
        // limit are whatever the repo and server accept.
        return repo.getCommentsV2(
            discoveryId, pageNum, pageSize
        )
    }

    /**
     * 动态评论
     * @param feedId Int
     * @param commentEntity CommentEntity
     * @return LiveData<Resource<CommentEntity>>
     */
    fun addComment(feedId: Int, commentEntity: CommentEntity): LiveData<Resource<CommentEntity>> =
        repo.addComment(feedId, commentEntity)

    /**
     * 动态点赞
     */
    fun likeFeed(feedId: Int): LiveData<Resource<Map<String, Any>>> = repo.likeFeed(feedId)



    fun getActDetail(id: Int): LiveData<Resource<ActDetailBean>> = repo.getActDetail(id)

    /**
     * The result carries Unit, so an observer can only tell whether cancelling the attendance
     * succeeded or failed.
     */
    fun loadCancelAttend(entryId: Int): LiveData<Resource<Unit>> = repo.loadCancelAttend(entryId)

    fun attendAct(id: Int): LiveData<Resource<Map<String, Any>>> = repo.attendAct(id)

    /**
     * All four values go to the repo as they are; none is checked for being empty here.
     */
    fun addInteractive(actId: Int, nickname: String, uploadedImg: String, content: String):
            LiveData<Resource<Map<String, Any>>> =
        repo.addInteractive(actId, nickname, uploadedImg, content)


}

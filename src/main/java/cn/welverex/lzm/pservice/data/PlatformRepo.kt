/*
 * Turns each PlatformService call into a LiveData of Resource for the UI. Every method builds a
 * new Call from the shared service and wraps it with RetrofitManager.exec. It then hands the
 * result to an anonymous NetworkBoundResource2 that overrides only loadFromNet, so no local cache
 * or database step sits in front of the network. Each call returns a new LiveData, so callers
 * observe one load per call and call again to reload or fetch another page.
 */
package cn.welverex.lzm.pservice.data

import androidx.lifecycle.LiveData

import cn.welverex.lzm.common.data.NetResp
import cn.welverex.lzm.common.data.NetworkBoundResource2
import cn.welverex.lzm.common.data.Resource
import cn.welverex.lzm.common.data.bean.ListResponse
import cn.welverex.lzm.common.net.RetrofitManager
import cn.welverex.lzm.pservice.data.dto.*

import okhttp3.RequestBody

/** Platform services, news, comments and nearby merchants, each a network-only load. */
class PlatformRepo {
    /**
     * Created on the first method call and then shared by every method of this repo instance.
     */
    private val service by lazy { RetrofitManager.create(PlatformService::class.java) }

    /**
     * parentId selects which category's children come back as tabs.
     */
    fun loadPeripheralServiceTab(parentId: Int): LiveData<Resource<List<PeripheralServiceTypeEntity>>> = object : NetworkBoundResource2<List<PeripheralServiceTypeEntity>>() {
        override fun loadFromNet(): LiveData<NetResp<List<PeripheralServiceTypeEntity>>> = RetrofitManager.exec(service.loadPeripheralServiceTab(parentId))
    }.asLiveData()

    /**
     * typeId goes out as the paternalClassificationId query, and pageNum and pageSize pass through
     * unchanged.
     */
    fun loadPeripheralServiceList(typeId: Int, pageNum: Int, pageSize: Int): LiveData<Resource<ListResponse<PeripheralServiceDetailEntity>>> = object : NetworkBoundResource2<ListResponse<PeripheralServiceDetailEntity>>() {
        override fun loadFromNet(): LiveData<NetResp<ListResponse<PeripheralServiceDetailEntity>>> = RetrofitManager.exec(service.loadPeripheralServiceList(typeId, pageNum, pageSize))
    }.asLiveData()

    fun loadPeripheralServiceDetail(id: Int): LiveData<Resource<PeripheralServiceDetailEntity>> = object : NetworkBoundResource2<PeripheralServiceDetailEntity>() {
        override fun loadFromNet(): LiveData<NetResp<PeripheralServiceDetailEntity>> = RetrofitManager.exec(service.loadPeripheralServiceDetail(id))
    }.asLiveData()

    /**
     * The menu data comes back as an untyped map, which the caller must read.
     */
    fun getMenus(groupType: Int): LiveData<Resource<Map<String, Any>>> = object : NetworkBoundResource2<Map<String, Any>>() {
        override fun loadFromNet(): LiveData<NetResp<Map<String, Any>>> = RetrofitManager.exec(service.getMenus(groupType))
    }.asLiveData()

    fun getServiceContent(menuId: Int): LiveData<Resource<SimpleContentEntity>> = object : NetworkBoundResource2<SimpleContentEntity>() {
        override fun loadFromNet(): LiveData<NetResp<SimpleContentEntity>> = RetrofitManager.exec(service.getServiceContent(menuId))
    }.asLiveData()

    /**
     * menuId sits in the path, while the paging values go as query parameters.
     */
    fun loadServiceNews(menuId: Int, pageNum: Int, pageSize: Int): LiveData<Resource<ListResponse<ServiceNewsEntity>>> = object : NetworkBoundResource2<ListResponse<ServiceNewsEntity>>() {
        override fun loadFromNet(): LiveData<NetResp<ListResponse<ServiceNewsEntity>>> = RetrofitManager.exec(service.loadServiceNews(menuId, pageNum, pageSize))
    }.asLiveData()

    fun loadServiceNewsDetail(infoId: Int): LiveData<Resource<ServiceNewsDetailEntity>> = object : NetworkBoundResource2<ServiceNewsDetailEntity>() {
        override fun loadFromNet(): LiveData<NetResp<ServiceNewsDetailEntity>> = RetrofitManager.exec(service.loadServiceNewsDetail(infoId))
    }.asLiveData()

    fun loadCompanyStyleList(pageNum: Int, pageSize: Int): LiveData<Resource<ListResponse<CompanyStyleMenuEntity>>> = object : NetworkBoundResource2<ListResponse<CompanyStyleMenuEntity>>() {
        override fun loadFromNet(): LiveData<NetResp<ListResponse<CompanyStyleMenuEntity>>> = RetrofitManager.exec(service.loadCompanyStyleList(pageNum, pageSize))
    }.asLiveData()

    /**
     * One request returns the group name together with all its tabs.
     */
    fun loadServiceNewsTab(groupId: Int): LiveData<Resource<TabGroupEntity>> = object : NetworkBoundResource2<TabGroupEntity>() {
        override fun loadFromNet(): LiveData<NetResp<TabGroupEntity>> = RetrofitManager.exec(service.loadServiceNewsTab(groupId))
    }.asLiveData()

    /**
     * orderBy passes through untouched, so the sort choices are whatever values the server
     * accepts.
     */
    fun loadComments(articleId: Int, pageNum: Int, pageSize: Int, orderBy: Int): LiveData<Resource<ListResponse<CommentEntity>>> = object : NetworkBoundResource2<ListResponse<CommentEntity>>() {
        override fun loadFromNet(): LiveData<NetResp<ListResponse<CommentEntity>>> = RetrofitManager.exec(service.loadComments(articleId, pageNum, pageSize, orderBy))
    }.asLiveData()

    /**
     * like, cancelLike and deleteComment take a full request URL built by the caller. like posts
     * to that URL, while the other two send DELETE.
     */
    fun like(url: String): LiveData<Resource<Map<String, Any>>> = object : NetworkBoundResource2<Map<String, Any>>() {
        override fun loadFromNet(): LiveData<NetResp<Map<String, Any>>> = RetrofitManager.exec(service.like(url))
    }.asLiveData()

    fun cancelLike(url: String): LiveData<Resource<Any?>> = object : NetworkBoundResource2<Any?>() {
        override fun loadFromNet(): LiveData<NetResp<Any?>> = RetrofitManager.exec(service.cancelLike(url))
    }.asLiveData()

    fun deleteComment(url: String): LiveData<Resource<Any?>> = object : NetworkBoundResource2<Any?>() {
        override fun loadFromNet(): LiveData<NetResp<Any?>> = RetrofitManager.exec(service.deleteComment(url))
    }.asLiveData()

    /**
     * The body is sent exactly as given, so the caller sets its content type and fields.
     */
    fun addPostComment(articleId: Int, body: RequestBody): LiveData<Resource<Map<String, Any>>> = object : NetworkBoundResource2<Map<String, Any>>() {
        override fun loadFromNet(): LiveData<NetResp<Map<String, Any>>> = RetrofitManager.exec(service.addPostComment(articleId, body))
    }.asLiveData()

    /**
     * A reply is addressed by both the article id and the comment id, and the created reply comes
     * back.
     */
    fun addPostCommentReply(articleId: Int, commentId: Int, body: RequestBody): LiveData<Resource<ReplyEntity>> = object : NetworkBoundResource2<ReplyEntity>() {
        override fun loadFromNet(): LiveData<NetResp<ReplyEntity>> = RetrofitManager.exec(service.addPostCommentReply(articleId, commentId, body))
    }.asLiveData()

    /**
     * Replies are listed by comment id alone, one page at a time.
     */
    fun loadReplyList(commentId: Int, pageNum: Int, pageSize: Int): LiveData<Resource<ListResponse<ReplyEntity>>> = object : NetworkBoundResource2<ListResponse<ReplyEntity>>() {
        override fun loadFromNet(): LiveData<NetResp<ListResponse<ReplyEntity>>> = RetrofitManager.exec(service.loadReplyList(commentId, pageNum, pageSize))
    }.asLiveData()
}

/*
 * Declares Retrofit endpoints for discovery feeds and activities: reading a feed or activity
 * detail, liking, commenting, paging comments, adding interactions, signing up for or cancelling
 * an activity, and reading or clearing reply-message counts. Each method only builds a Call, and
 * nothing is sent until the caller executes or enqueues it. Each response arrives wrapped in a
 * NetResp envelope.
 */
package cn.welverex.lzm.discovery.data.service

import cn.welverex.lzm.common.data.NetResp
import cn.welverex.lzm.common.data.bean.ListResponse
import cn.welverex.lzm.connector.discovery.FeedInfoEntity
import cn.welverex.lzm.discovery.bean.ActDetailBean
import cn.welverex.lzm.discovery.bean.comment.CommentEntity
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface DiscoveryService {

    /**获取动态详情*/
    @GET("business/v2/info/discoveries/{id}/details")
    fun getFeedDetail(@Path("id") feedId: Int): Call<NetResp<FeedInfoEntity>>

    /**点赞*/
    @POST("business/v1/info/discoveries/{id}/like")
    fun likeFeed(@Path("id") feedId: Int): Call<NetResp<Map<String, Any>>>

    /**评论*/
    @POST("business/v1/info/discoveries/{id}/comments")
    fun addComment(@Path("id") feedId: Int, @Body body: RequestBody): Call<NetResp<CommentEntity>>

    /**获取评论*/
    @GET("business/v2/info/discoveries/{id}/comments")
    fun getCommentsV2(@Path("id") discoveryId: Int, @Query("pageNum") pageNum: Int, @Query("pageSize") pageSize: Int): Call<NetResp<ListResponse<CommentEntity>>>

    /**活动详情*/
    @GET("business/v2/act/infos/{id}/details")
    fun getActDetail(@Path("id") id: Int): Call<NetResp<ActDetailBean>>

    /**添加互动*/
    @POST("business/v2/act/interactives")
    fun addInteractive(@Body body: RequestBody): Call<NetResp<Map<String, Any>>>

    /**报名活动*/
    @POST("business/v2/act/info/{id}/entry")
    fun attendAct(@Path("id") id: Int): Call<NetResp<Map<String, Any>>>

    /**取消报名*/
    @DELETE("business/v1/act/info/entries/{entryId}")
    fun loadCancelAttend(@Path("entryId") entryId: Int): Call<NetResp<Unit>>

    /**
     * No id or query is sent, and the result is an untyped map that the caller must read by key.
     */
    @GET("business/v1/note/replies/unread")//业主-社区-消息未读数量
    fun loadUnReadMsg(): Call<NetResp<Map<String, Any>>>

    /**
     * A PUT with no body. A count shown from loadUnReadMsg stays stale until that call is
     * repeated.
     */
    @PUT("business/v1/note/replies/setRead")//业主-社区-消息全部已读
    fun loadUnReadMsgSetRead(): Call<NetResp<Map<String, Any>>>

    /** Removes one message from the user's messages. */
    @DELETE("business/v1/note/replies/{id}")
    fun deleteMsg(@Path("id") id: Int): Call<NetResp<Map<String, Any>>>
}

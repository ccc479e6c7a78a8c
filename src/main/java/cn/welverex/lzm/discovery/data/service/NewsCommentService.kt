/*
 * Declares Retrofit endpoints for news comments and activity comments in two parallel sets: read a
 * comment's detail, page its replies, reply, delete a comment or reply, and like a comment or
 * reply. The two sets differ only in their paths and both return the same CommentEntity and
 * ReplyEntity types. Each method returns an unsent Call.
 */
package cn.welverex.lzm.discovery.data.service

import cn.welverex.lzm.common.data.NetResp
import cn.welverex.lzm.common.data.bean.ListResponse
import cn.welverex.lzm.discovery.bean.comment.CommentEntity
import cn.welverex.lzm.discovery.bean.comment.ReplyEntity
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

//新闻社区共享数据接口
interface NewsCommentService {
    @GET("business/v1/info/comments/{id}/detail")//获取资讯评论详情
    fun loadNewsCommentDetail(@Path("id") id: Int): Call<NetResp<CommentEntity>>

    /**
     * pageNum and pageSize go into the query string. For example, id 7, page 2 and size 20 give
     * ".../comments/7/replies?pageNum=2&pageSize=20".
     */
    @GET("business/v1/info/comments/{id}/replies")//获取资讯评论回复列表
    fun loadNewsReplyList(@Path("id") id: Int,
                          @Query("pageNum") pageNum: Int,
                          @Query("pageSize") pageSize: Int
    ): Call<NetResp<ListResponse<ReplyEntity>>>

    /**
     * The reply content travels in a RequestBody that the caller builds, and the response carries
     * the created reply.
     */
    @POST("business/v1/info/discoveries/comments/{id}/replies")//回复资讯评论
    fun loadNewsReplied(@Path("id") id: Int, @Body requestBody: RequestBody): Call<NetResp<ReplyEntity>>

    /**
     * Deletion is sent as a PUT with no body, not as a DELETE. Changing the verb would reach a
     * different server route.
     */
    @PUT("business/v1/info/discoveries/comments/{id}")//删除资讯评论
    fun loadNewsCommentDelete(@Path("id") id: Int): Call<NetResp<Map<String, Any>>>

    @PUT("business/v1/info/discoveries/comments/replies/{id}")//删除资讯评论回复
    fun loadNewsReplyDelete(@Path("id") id: Int): Call<NetResp<Map<String, Any>>>

    /**
     * The id here is a comment id, while loadNewsReplyLike takes a reply id.
     */
    @POST("business/v1/info/comments/{id}/like")//资讯评论点赞
    fun loadNewsCommentLike(@Path("id") id: Int): Call<NetResp<Map<String, Any>>>

    @POST("business/v1/info/replies/{id}/like")//资讯评论回复点赞
    fun loadNewsReplyLike(@Path("id") id: Int): Call<NetResp<Map<String, Any>>>


    @GET("business/v1/act/interactives/{id}/detail")//活动评论详情
    fun loadActCommentDetail(@Path("id") id: Int): Call<NetResp<CommentEntity>>

    /**
     * Pages activity replies the same way as loadNewsReplyList.
     */
    @GET("business/v1/act/interactives/{id}/replies")//活动评论回复列表
    fun loadActReplyList(@Path("id") id: Int,
                         @Query("pageNum") pageNum: Int,
                         @Query("pageSize") pageSize: Int
    ): Call<NetResp<ListResponse<ReplyEntity>>>

    /**
     * Mirrors loadNewsReplied for activity comments, with the interactive's id in the path.
     */
    @POST("business/v1/act/interactive/{id}/replies")//回复活动评论
    fun loadActReplied(@Path("id") id: Int, @Body requestBody: RequestBody): Call<NetResp<ReplyEntity>>

    /**
     * Like the news deletions, a PUT with no body removes the activity comment.
     */
    @PUT("business/v1/act/interactives/{id}")//删除活动评论
    fun loadActCommentDelete(@Path("id") id: Int): Call<NetResp<Map<String, Any>>>

    @PUT("business/v1/act/interactives/replies/{id}")//删除活动评论回复
    fun loadActReplyDelete(@Path("id") id: Int): Call<NetResp<Map<String, Any>>>

    @POST("business/v1/act/interactives/{id}/like")//活动评论点赞
    fun loadActCommentLike(@Path("id") id: Int): Call<NetResp<Map<String, Any>>>

    @POST("business/v1/act/replies/{id}/like")//活动评论回复点赞
    fun loadActReplyLike(@Path("id") id: Int): Call<NetResp<Map<String, Any>>>
}

/*
 * Declares the Retrofit endpoints behind PlatformRepo: merchant categories and lists, service
 * menus and content, news, comment and reply threads, and likes. Each method returns an unstarted
 * Call whose body is a NetResp wrapper. The paths are relative, so Retrofit joins them to the base
 * URL of the instance that creates this service. {name} segments take @Path values and @Query
 * values are appended, so loadPeripheralServiceDetail(7) asks for
 * business/ser/v1/peripheral/services/7.
 */
package cn.welverex.lzm.pservice.data

import cn.welverex.lzm.common.data.NetResp
import cn.welverex.lzm.common.data.bean.ListResponse
import cn.welverex.lzm.pservice.data.dto.CommentEntity
import cn.welverex.lzm.pservice.data.dto.CompanyStyleMenuEntity
import cn.welverex.lzm.pservice.data.dto.PeripheralServiceDetailEntity
import cn.welverex.lzm.pservice.data.dto.PeripheralServiceTypeEntity
import cn.welverex.lzm.pservice.data.dto.ReplyEntity
import cn.welverex.lzm.pservice.data.dto.ServiceNewsDetailEntity
import cn.welverex.lzm.pservice.data.dto.ServiceNewsEntity
import cn.welverex.lzm.pservice.data.dto.SimpleContentEntity
import cn.welverex.lzm.pservice.data.dto.TabGroupEntity

import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

interface PlatformService {
    @GET("business/ser/v1/peripheral/classifications")
    fun loadPeripheralServiceTab(@Query("parentId") parentId: Int): Call<NetResp<List<PeripheralServiceTypeEntity>>>

    /**
     * typeId goes out under the name paternalClassificationId, so the arguments (3, 1, 20) give
     * ?paternalClassificationId=3&pageNum=1&pageSize=20.
     */
    @GET("business/ser/v1/peripheral/services")
    fun loadPeripheralServiceList(@Query("paternalClassificationId") typeId: Int, @Query("pageNum") pageNum: Int,
                                  @Query("pageSize") pageSize: Int): Call<NetResp<ListResponse<PeripheralServiceDetailEntity>>>

    @GET("business/ser/v1/peripheral/services/{id}")
    fun loadPeripheralServiceDetail(@Path("id") id: Int): Call<NetResp<PeripheralServiceDetailEntity>>

    /**
     * This is the only v2 path in this interface, and its result has no fixed type.
     */
    @GET("business/v2/server/menus")
    fun getMenus(@Query("groupType") groupType: Int): Call<NetResp<Map<String, Any>>>

    @GET("business/ser/v1/menus/{menuId}/content")
    fun getServiceContent(@Path("menuId") menuId: Int): Call<NetResp<SimpleContentEntity>>

    @GET("business/ser/v1/menus/{menuId}/articles")
    fun loadServiceNews(@Path("menuId") menuId: Int, @Query("pageNum") pageNum: Int,
                        @Query("pageSize") pageSize: Int): Call<NetResp<ListResponse<ServiceNewsEntity>>>

    @GET("business/ser/v1/infos/{infoId}")
    fun loadServiceNewsDetail(@Path("infoId") infoId: Int): Call<NetResp<ServiceNewsDetailEntity>>

    @GET("business/ser/v1/company/styles")
    fun loadCompanyStyleList(@Query("pageNum") pageNum: Int, @Query("pageSize") pageSize: Int): Call<NetResp<ListResponse<CompanyStyleMenuEntity>>>

    @GET("business/ser/v1/groups/{groupId}/tabs")
    fun loadServiceNewsTab(@Path("groupId") groupId: Int): Call<NetResp<TabGroupEntity>>

    /**
     * orderBy is always sent as a number and has no default.
     */
    @GET("business/ser/v1/articles/{articleId}/comments")
    fun loadComments(@Path("articleId") articleId: Int, @Query("pageNum") pageNum: Int, @Query("pageSize") pageSize: Int,
                     @Query("orderBy") orderBy: Int): Call<NetResp<ListResponse<CommentEntity>>>

    @POST
    fun like(@Url url: String): Call<NetResp<Map<String, Any>>>

    /**
     * Uses the same URL form as like, but sends DELETE.
     */
    @DELETE
    fun cancelLike(@Url url: String): Call<NetResp<Any?>>

    @DELETE
    fun deleteComment(@Url url: String): Call<NetResp<Any?>>

    /**
     * Uses the same path as loadComments: POST creates a comment, while GET lists them.
     */
    @POST("business/ser/v1/articles/{articleId}/comments")
    fun addPostComment(@Path("articleId") articleId: Int, @Body body: RequestBody): Call<NetResp<Map<String, Any>>>

    /**
     * Replies are created under both the article and the comment, but loadReplyList reads them by
     * comment alone.
     */
    @POST("business/ser/v1/articles/{articleId}/comments/{commentId}/replies")
    fun addPostCommentReply(@Path("articleId") articleId: Int, @Path("commentId") commentId: Int,
                            @Body body: RequestBody): Call<NetResp<ReplyEntity>>

    @GET("business/ser/v1/comments/{commentId}/replies")
    fun loadReplyList(@Path("commentId") commentId: Int, @Query("pageNum") pageNum: Int,
                      @Query("pageSize") pageSize: Int): Call<NetResp<ListResponse<ReplyEntity>>>
}

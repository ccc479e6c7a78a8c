/*
 * Declares the HTTP endpoints this user module calls: sign-in and account upkeep, building, floor
 * and doorplate lookup, company membership, visitor invitations, feedback, menus and app upgrades.
 * Retrofit generates the implementation, and each method only builds a Call wrapped in NetResp, so
 * no request is sent until the caller executes or enqueues it. Request data goes in one of three
 * ways: as a RequestBody the caller has already encoded, as a typed bean or map serialized by the
 * configured converter, or as values filled into the path and query templates. The paged searches
 * take pageNum and pageSize and return a ListResponse.
 */
package cn.welverex.lzm.user.data.service

import cn.welverex.lzm.common.data.NetResp
import cn.welverex.lzm.common.data.bean.ListResponse
import cn.welverex.lzm.connector.menu.bean.MenuGroup
import cn.welverex.lzm.connector.user.ItemCompany
import cn.welverex.lzm.user.data.bean.BuildBean
import cn.welverex.lzm.user.data.bean.Company
import cn.welverex.lzm.user.data.bean.DoorBean
import cn.welverex.lzm.user.data.bean.FloorBean
import cn.welverex.lzm.user.data.bean.IdentifyAuthenBean
import cn.welverex.lzm.user.data.bean.InvitationBean
import cn.welverex.lzm.user.data.bean.InviteRecordBean
import cn.welverex.lzm.user.data.bean.LoginInfo
import cn.welverex.lzm.user.data.bean.LoginResp
import cn.welverex.lzm.user.data.bean.OrderNumBean
import cn.welverex.lzm.common.data.bean.Update
import cn.welverex.lzm.user.data.bean.VirtualCompanyBean
import cn.welverex.lzm.user.data.bean.VisitorInviteEntity
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The paths have no leading slash, so Retrofit resolves each one against the base URL of the
 * Retrofit instance that creates this service.
 */
interface UserService {


    /**
     * Unlike the other calls, this one takes a LoginInfo object, which the Retrofit converter
     * serializes into the body. It also uses the v2 auth path, while logout stays on v1.
     */
    @POST("business/v2/auth/login")
    fun login(@Body loginInfo: LoginInfo): Call<NetResp<LoginResp>>

    /**
     * 退出登录
     */
    @POST("business/v1/auth/logout")
    fun logout(): Call<NetResp<Map<String, Any?>>>


    /**
     * 注册
     */
    @POST("business/v1/user/registers")
    fun register(@Body requestBody: RequestBody): Call<NetResp<Map<String, Any?>>>


    /**
     * 重置密码
     */
    @PUT("business/v1/user/passwords")
    fun resetPassword(@Body body: RequestBody): Call<NetResp<Map<String, Any?>>>

    /**
     * The body is a plain string map that the converter serializes, and the reply data is also
     * read as a string-to-string map. The parameter name toke is used as it stands.
     */
    @POST("business/v1/auth/tokens/reset")
    fun refreshToken(@Body toke: Map<String, String>): Call<NetResp<Map<String, String>>>

    /**
     * 校验用户输入的邮箱或手机是否合法
     */
    @POST("business/v1/config/messages")
    fun verify(@Body body: RequestBody): Call<NetResp<Map<String, Any?>>>


    /**
     * 意见反馈
     */

    @POST("business/v1/info/feedback")
    fun feedback(@Body data: RequestBody): Call<NetResp<Map<String, Any>>>


    /**
     * 修改用户信息
     */
    @PUT("business/v1/user/app/users")
    fun updateUserInfo(@Body data: RequestBody): Call<NetResp<Map<String, Any>>>


    /**
     * 检查一个用户能不能注销
     */
    @GET("business/v1/user/check/withdraw")
    fun checkWithdraw(): Call<NetResp<List<String>>>

    /**
     * 用户注销
     */
    @POST("business/v1/user/withdraw")
    fun userWithdraw(@Body data: RequestBody): Call<NetResp<Map<String, Any>>>

    /**
     * 搜索楼栋
     */
    @GET("business/v1/building/buildings")
    fun searchBuild(@Query("pageNum") page: Int,
                    @Query("pageSize") pageSize: Int,
                    @Query("name") name: String,
                    @Query("type") type: Int): Call<NetResp<ListResponse<BuildBean>>>

    /**
     * 上传设备标识
     */
    @PUT("business/v1/user/cids/{cid}")
    fun reportCid(@Path("cid") cid: String): Call<NetResp<Map<String, Any>>>

    /**
     * 搜索楼层
     */
    @GET("business/v1/building/floors")
    fun searchFloor(@Query("pageNum") page: Int,
                    @Query("pageSize") pageSize: Int,
                    @Query("buildingId") buildingId: Int,
                    @Query("name") name: String?): Call<NetResp<ListResponse<FloorBean>>>

    /**
     * 搜索门牌
     */
    @GET("business/v1/building/doorplates")
    fun searchDoor(@Query("pageNum") page: Int,
                   @Query("pageSize") pageSize: Int,
                   @Query("floorId") floorId: Int,
                   @Query("buildingId") buildingId: Int,
                   @Query("name") name: String?): Call<NetResp<ListResponse<DoorBean>>>

    /**
     * 申请企业
     *
     */
    @POST("business/v1/user/companys/apply")
    fun apply(@Body body: RequestBody): Call<NetResp<Map<String, Any>>>

    /**
     * 检查企业
     */
    @GET("business/v1/auth/user/{userId}/companys/{companyId}")
    fun check(@Path("userId") userId: Int, @Path("companyId") propId: Int): Call<NetResp<Map<String, Any>>>


    /**
     * This call shares its URL template with check above but sends a PUT with a body. The
     * companyId path segment is filled from the propId argument, as it is in check.
     */
    @PUT("business/v1/auth/user/{userId}/companys/{companyId}")
    fun auth(@Path("userId") userId: Int, @Path("companyId") propId: Int, @Body body: RequestBody): Call<NetResp<Map<String, Any>>>


    /**
     * 获取订单数目
     */

    @GET("ec/v1/transaction/orders/orderNum")
    fun getOrderNum(): Call<NetResp<OrderNumBean>>

    /**
     * 获取邀请分享信息
     */
    @GET("business/v1/visitor/invitation/detail/{invitationId}")
    fun getInvitationDetails(@Path("invitationId") invitationId: Int): Call<NetResp<InvitationBean>>


    /**
     * 搜索企业
     */
    @GET("business/v1/user/companys/search")
    fun searchCompany(@Query("companyName") name: String): Call<NetResp<List<ItemCompany>>>


    /**
     * 切换企业
     */
    @PUT("business/v1/user/auth/companys/{companyId}/switch")
    fun switchCompany(@Path("companyId") companyId: Int): Call<NetResp<Map<String, Any>>>


    /**
     * 获取企业
     */
    @GET("business/v2/user/auth/companys")
    fun getCompanies(): Call<NetResp<List<ItemCompany>>>


    /**
     * Kotlin fills in the default at the call site, so a caller that omits groupType sends
     * groupType=21. The reply groups the MenuGroup lists under string keys.
     */
    @GET("business/v2/server/menus")
    fun getUserCenterMenu(@Query("groupType") groupType: Int = 21): Call<NetResp<Map<String, List<MenuGroup>>>>


    /**
     * Sends the app id and the caller's current version string as query parameters, and reads the
     * reply data as an Update.
     */
    @GET("business/v2/config/appVersions/appUpgrades")
    fun checkUpgrade(@Query("app") appId: Int, @Query("sourceVersion") version: String): Call<NetResp<Update>>


    /**
     * 企业实名认证
     */
    @PUT("business/v1/user/users/authInfo")
    fun identifyAuth(@Body body: RequestBody): Call<NetResp<Map<String, Any>>>

    /**
     * 判断当前用户是否已认证
     */
    @GET("business/v1/user/users/authInfo")
    fun getIdentifyAuth(): Call<NetResp<IdentifyAuthenBean>>

    /**
     * 获取联系人职务
     */
    @GET("business/v2/user/enterpriseContacts")
    fun getContacts(@Query("companyId") companyId:Int): Call<NetResp<Company>>


    /**
     * A GET with no parameters that returns a VisitorInviteEntity. The invitation records URL
     * below is used twice: POST submits an invitation and GET lists the records.
     */
    @GET("business/v1/user/companys/floor")
    fun loadVisitorInviteData(): Call<NetResp<VisitorInviteEntity>>

    /**
     * 邀请访客
     */
    @POST("business/v3/visitor/invitation/records")
    fun loadVisitorInviteSubmit(@Body requestBody: RequestBody): Call<NetResp<Map<String, Any>>>

    /**
     * 访客邀请记录
     */
    @GET("business/v3/visitor/invitation/records")
    fun loadInviteRecord(): Call<NetResp<ListResponse<InviteRecordBean>>>

    /**
     * 获取意见反馈记录
     */

    @GET("business/v1/info/feedback")
    fun loadFeedBackRecord(): Call<NetResp<Map<String, Any>>>

    /**
     * 查询虚拟公司id
     */
    @GET("business/v1/building/doorplates/{doorplateId}/virtual_company")
    fun  virtualCompanyId(@Path("doorplateId")doorplateId:Int,@Query("virtualType")virtualType:Int):Call<NetResp<VirtualCompanyBean>>
}

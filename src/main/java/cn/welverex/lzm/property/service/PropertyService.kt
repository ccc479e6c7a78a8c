/*
 * Declares the property module's HTTP calls for Retrofit: each returns a Call wrapping the
 * server's NetResp envelope, with paths taken from PropertyApiUrl constants. Answers without a
 * model come back as a string-keyed map, and request bodies arrive already built as RequestBody.
 */
package cn.welverex.lzm.property.service

import cn.welverex.lzm.common.data.NetResp
import cn.welverex.lzm.common.data.bean.ListResponse
import cn.welverex.lzm.property.const_.PropertyApiUrl
import cn.welverex.lzm.property.data.ServiceRecordDetailEntity
import cn.welverex.lzm.property.data.ServiceRecordEntity
import cn.welverex.lzm.property.data.release.ReleasePermissionEntity
import cn.welverex.lzm.property.data.release.ReleaseRecordDetailEntity
import cn.welverex.lzm.property.data.release.ReleaseSubmitSuccessEntity
import cn.welverex.lzm.property.data.rent.RentGoodsDetailEntity
import cn.welverex.lzm.property.data.rent.RentRecordDetailEntity
import cn.welverex.lzm.property.data.rent.RentSuccessEntity

import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/** The property paths, as PropertyApiUrl names them. */
interface PropertyService {
    @GET(PropertyApiUrl.PROPERTY_MENUS)
    fun loadPropertyMenus(): Call<NetResp<Map<String, Any>>>

    /**
     * A paged list: moduleId, pageNum and pageSize go into the query string.
     */
    @GET(PropertyApiUrl.PROPERTY_SERVICE_LIST)
    fun loadPropertyServiceList(@Query("moduleId") moduleId: Int, @Query("pageNum") pageNum: Int,
                                @Query("pageSize") pageSize: Int): Call<NetResp<ListResponse<ServiceRecordEntity>>>

    @GET(PropertyApiUrl.PROPERTY_ATTRIBUTES)
    fun loadPropertyAttributes(@Path("moduleId") moduleId: Int): Call<NetResp<Map<String, Any>>>

    /**
     * This is the only call that declares its body nullable.
     */
    @POST(PropertyApiUrl.PROPERTY_FEED_BACK_SUBMIT)
    fun loadPropertyServiceSubmit(@Body body: RequestBody?): Call<NetResp<Map<String, Any>>>

    @GET(PropertyApiUrl.PROPERTY_RECORD_DETAIL)
    fun loadPropertyServiceRecordDetail(@Path("serviceId") serviceId: Int): Call<NetResp<ServiceRecordDetailEntity>>

    /**
     * Combines a serviceId path segment with a posted body.
     */
    @POST(PropertyApiUrl.PROPERTY_SCORE)
    fun loadPropertyServiceScore(@Path("serviceId") serviceId: Int, @Body body: RequestBody): Call<NetResp<Map<String, Any>>>

    @GET(PropertyApiUrl.PROP_RELEASE_PERMISSION)
    fun loadReleasePermission(): Call<NetResp<ReleasePermissionEntity>>

    /**
     * The check-detail and record-detail calls both parse into ReleaseRecordDetailEntity, the same
     * model the form is refilled from.
     */
    @GET(PropertyApiUrl.PROP_RELEASE_CHECK_DETAIL)
    fun loadReleaseCheckDetail(@Path("applicationId") applicationId: Int): Call<NetResp<ReleaseRecordDetailEntity>>

    @POST(PropertyApiUrl.PROP_RELEASE_CHECK_NODE)
    fun loadReleaseCheckNode(@Body body: RequestBody): Call<NetResp<Map<String, Any>>>

    /**
     * The answer carries the property desk's phone in ReleaseSubmitSuccessEntity.
     */
    @POST(PropertyApiUrl.PROP_RELEASE_APPLY)
    fun loadReleaseApplySubmit(@Body body: RequestBody): Call<NetResp<ReleaseSubmitSuccessEntity>>

    @GET(PropertyApiUrl.PROP_RELEASE_RECORD_DETAIL)
    fun loadReleaseRecordDetail(@Path("applicationId") applicationId: Int): Call<NetResp<ReleaseRecordDetailEntity>>

    /**
     * The three lease calls parse into classes with no fields, so Gson fills nothing in them.
     */
    @GET(PropertyApiUrl.PROP_RENT_GOODS_DETAIL)
    fun loadRentGoodsDetail(@Path("goodsId") goodsId: Int): Call<NetResp<RentGoodsDetailEntity>>

    @GET(PropertyApiUrl.PROP_RENT_RECORD_DETAIL)
    fun loadRentRecordDetail(@Path("recordId") recordId: Int): Call<NetResp<RentRecordDetailEntity>>

    @POST(PropertyApiUrl.PROP_RENT_SUBMIT)
    fun loadRentSubmit(@Body body: RequestBody): Call<NetResp<RentSuccessEntity>>
}

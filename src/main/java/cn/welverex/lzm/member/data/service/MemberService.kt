/*
 * Declares the Retrofit calls of the member backend, every path taken from an ApiUrl constant;
 * each returns an unstarted Call whose body is wrapped in NetResp, which MemberRepository.load
 * runs. Paged lists take pageNum and pageSize and answer with ListResponse. The four POST calls
 * are signing, benefitReceive, submitOrder and bet; the rest are GETs.
 */
package cn.welverex.lzm.member.data.service

import cn.welverex.lzm.common.data.NetResp
import cn.welverex.lzm.connector.member.data.VipInfoEntity
import cn.welverex.lzm.member.const_.ApiUrl
import cn.welverex.lzm.member.data.bean.BenefitDetailEntity
import cn.welverex.lzm.member.data.bean.BenefitEntity
import cn.welverex.lzm.member.data.bean.BenefitReceiveEntity
import cn.welverex.lzm.member.data.bean.ExperienceIntegralSimpleEntity
import cn.welverex.lzm.member.data.bean.IntegralGoodsDetailEntity
import cn.welverex.lzm.member.data.bean.IntegralGoodsEntity
import cn.welverex.lzm.member.data.bean.IntegralMallHomeEntity
import cn.welverex.lzm.member.data.bean.IntegralOrderEntity
import cn.welverex.lzm.member.data.bean.IntegralOrderSuccessEntity
import cn.welverex.lzm.member.data.bean.ListResponse
import cn.welverex.lzm.member.data.bean.SignDetailInfoEntity
import cn.welverex.lzm.member.data.bean.TaskEntity
import cn.welverex.lzm.member.data.bean.TreasureGoodsDetailsBean
import cn.welverex.lzm.member.data.bean.VipBenefitTotalEntity
import cn.welverex.lzm.member.data.bean.VipCenterInfoEntity

import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/** The member paths of ApiUrl. */
interface MemberService {
    @GET(ApiUrl.VIP_INFO)
    fun vipInfo(): Call<NetResp<VipInfoEntity>>

    /**
     * interestTypes is sent as one string; benefitTotalInfo and benefitList take the same filter.
     */
    @GET(ApiUrl.VIP_CENTER_INFO)
    fun vipCenterInfo(@Query("interestTypes") interestTypes: String): Call<NetResp<VipCenterInfoEntity>>

    @POST(ApiUrl.VIP_SIGNING)
    fun signing(): Call<NetResp<SignDetailInfoEntity>>

    @GET(ApiUrl.VIP_BENEFIT_TOTAL_INFO)
    fun benefitTotalInfo(@Query("interestTypes") interestTypes: String): Call<NetResp<VipBenefitTotalEntity>>

    /**
     * levelId is sent as memberLevelId and selects the level whose benefits are paged.
     */
    @GET(ApiUrl.VIP_BENEFIT_LIST)
    fun benefitList(@Query("pageNum") pageNum: Int, @Query("pageSize") pageSize: Int,
                    @Query("memberLevelId") levelId: Int, @Query("interestTypes") interestTypes: String): Call<NetResp<ListResponse<BenefitEntity>>>

    /**
     * id fills the {interestId} placeholder, so the ApiUrl constant must contain it, or Retrofit
     * throws when the method is called.
     */
    @GET(ApiUrl.VIP_BENEFIT_DETAIL)
    fun benefitDetail(@Path("interestId") id: Int): Call<NetResp<BenefitDetailEntity>>

    /**
     * Same {interestId} placeholder as benefitDetail; a POST without a body.
     */
    @POST(ApiUrl.VIP_BENEFIT_RECEIVE)
    fun benefitReceive(@Path("interestId") id: Int): Call<NetResp<BenefitReceiveEntity>>

    /**
     * type fills the {type} path segment; the rows are the entries ExperienceIntegralSimpleAdapter
     * shows.
     */
    @GET(ApiUrl.VIP_EXPERIENCE_INTEGRAL_DETAIL)
    fun valueDetail(@Path("type") type: String, @Query("queryType") queryType: Int,
                    @Query("pageNum") pageNum: Int, @Query("pageSize") pageSize: Int): Call<NetResp<ListResponse<ExperienceIntegralSimpleEntity>>>

    /**
     * Answers a plain list, not a ListResponse, so tasks come unpaged.
     */
    @GET(ApiUrl.VIP_EXPERIENCE_INTEGRAL_TASK_LIST)
    fun tasks(@Query("taskType") taskType: Int): Call<NetResp<List<TaskEntity>>>

    @GET(ApiUrl.VIP_INTEGRAL_MALL_HOME)
    fun mallHome(): Call<NetResp<IntegralMallHomeEntity>>

    /**
     * Answers an untyped map, so callers cast its values themselves; Gson gives numbers in it as
     * Double.
     */
    @GET(ApiUrl.VIP_INTEGRAL_GOODS_GROUP_LIST)
    fun goodsGroups(): Call<NetResp<Map<String, Any>>>

    /**
     * groupId and sort are sent as query values alongside the paging fields.
     */
    @GET(ApiUrl.VIP_INTEGRAL_GOODS_LIST)
    fun goodsList(@Query("groupId") groupId: Int, @Query("sort") sort: Int,
                  @Query("pageNum") pageNum: Int, @Query("pageSize") pageSize: Int): Call<NetResp<ListResponse<IntegralGoodsEntity>>>

    @GET(ApiUrl.VIP_INTEGRAL_GOODS_DETAIL)
    fun goodsDetail(@Path("goodsId") goodsId: Int): Call<NetResp<IntegralGoodsDetailEntity>>

    /**
     * The caller builds the order body; the answer carries the exchanged goods and receiver
     * details.
     */
    @POST(ApiUrl.VIP_INTEGRAL_SUBMIT_ORDER)
    fun submitOrder(@Body body: RequestBody): Call<NetResp<IntegralOrderSuccessEntity>>

    @GET(ApiUrl.VIP_INTEGRAL_ORDER_LIST)
    fun orders(@Query("pageNum") pageNum: Int, @Query("pageSize") pageSize: Int): Call<NetResp<ListResponse<IntegralOrderEntity>>>

    /**
     * status chooses which treasure goods are paged.
     */
    @GET(ApiUrl.VIP_INDIANA_LIST)
    fun treasureGoods(@Query("status") status: Int, @Query("pageNum") pageNum: Int, @Query("pageSize") pageSize: Int): Call<NetResp<ListResponse<TreasureGoodsDetailsBean>>>

    @GET(ApiUrl.VIP_MY_INDIANA)
    fun myTreasureGoods(@Query("pageNum") pageNum: Int, @Query("pageSize") pageSize: Int): Call<NetResp<ListResponse<TreasureGoodsDetailsBean>>>

    @GET(ApiUrl.VIP_INTEGRAL_TREASURE_GOODS_DETAILS)
    fun treasureDetail(@Path("goodsId") goodsId: Int): Call<NetResp<TreasureGoodsDetailsBean>>

    /**
     * Answers an untyped map; callers read its fields by name, with numbers as Double.
     */
    @POST(ApiUrl.VIP_INTEGRAL_TREASURE_GOODS_BETTING)
    fun bet(@Body body: RequestBody): Call<NetResp<Map<String, Any?>>>

    /**
     * Unpaged, though it answers with ListResponse; type and id are both sent as strings.
     */
    @GET(ApiUrl.VIP_INTEGRAL_TREASURE_RECORD_LIST)
    fun betRecords(@Query("type") type: String, @Query("id") id: String): Call<NetResp<ListResponse<Map<String, Any?>>>>
}

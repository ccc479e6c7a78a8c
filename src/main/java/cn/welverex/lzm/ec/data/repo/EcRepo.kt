/*
 * Wraps the shop-goods, coupon, shopping-cart and order Retrofit services behind methods that each
 * return LiveData of Resource. Each service is created on first use through
 * RetrofitManager.createCacheService. Most methods build any request body up front, then return an
 * anonymous NetworkBoundResource or NetworkBoundResource2 whose loadFromNet passes the service
 * call to RetrofitManager.exec, read back through asLiveData. getEcIndexData is the only method
 * that merges results, combining getBanner, loadGroup and hasCoupon into one MediatorLiveData.
 * Request bodies come from BodyBuilder, fed either an object, a map, a JSON string or chained put
 * calls.
 */
package cn.welverex.lzm.ec.data.repo

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import cn.welverex.lzm.common.data.NetResp
import cn.welverex.lzm.common.data.NetworkBoundResource
import cn.welverex.lzm.common.data.NetworkBoundResource2
import cn.welverex.lzm.common.data.Resource
import cn.welverex.lzm.common.data.bean.BannerInfoEntity
import cn.welverex.lzm.common.data.bean.ListResponse
import cn.welverex.lzm.common.net.RetrofitManager
import cn.welverex.lzm.common.util.BodyBuilder
import cn.welverex.lzm.common.util.getGson
import cn.welverex.lzm.ec.data.bean.Coupon
import cn.welverex.lzm.ec.data.bean.EcIndexData
import cn.welverex.lzm.ec.data.bean.FullOrderDetail
import cn.welverex.lzm.ec.data.bean.GoodsDetail
import cn.welverex.lzm.ec.data.bean.GoodsInfo
import cn.welverex.lzm.ec.data.bean.OrderAction
import cn.welverex.lzm.ec.data.bean.OrderDetail
import cn.welverex.lzm.ec.data.bean.OrderPreview
import cn.welverex.lzm.ec.data.bean.OrderRefundSubmitEntity
import cn.welverex.lzm.ec.data.bean.RefundDetailEntity
import cn.welverex.lzm.ec.data.bean.ShopCartPreview
import cn.welverex.lzm.ec.data.bean.ShopCartSimplePreview
import cn.welverex.lzm.ec.data.bean.ShopInfo
import cn.welverex.lzm.ec.data.service.CouponService
import cn.welverex.lzm.ec.data.service.OrderService
import cn.welverex.lzm.ec.data.service.ShopGoodsService
import cn.welverex.lzm.ec.data.service.ShoppingCartService
import okhttp3.RequestBody
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class EcRepo {

    /**
     * Lazy, so the service is created only when the first method that needs it runs, and that same
     * instance serves every later call on this repo object.
     */
    private val shopGoodsService by lazy {
        RetrofitManager.createCacheService(ShopGoodsService::class.java)
    }

    private val couponService by lazy {
        RetrofitManager.createCacheService(CouponService::class.java)
    }

    private val shoppingCartService by lazy {
        RetrofitManager.createCacheService(ShoppingCartService::class.java)
    }

    private val orderService by lazy {
        RetrofitManager.createCacheService(OrderService::class.java)
    }

    /**
     * Merges three requests into one result. Success is emitted only once banner, group and coupon
     * have all succeeded, whichever arrives last. Until then each success or pending state emits
     * loading, and any single error emits that error, which later emissions do not replace.
     */
    fun getEcIndexData(bannerType: Int, groupType: Int): MediatorLiveData<Resource<EcIndexData>> {
        val ecIndexData = MediatorLiveData<Resource<EcIndexData>>()
        // These three locals are captured by the observers below and hold each source's last
        // successful data. Null means that source has not succeeded yet, which is how each
        // observer decides whether the other two are ready.
        var bannerData: List<BannerInfoEntity>? = null
        var hasCoupon: Boolean? = null
        var groupList: Map<String, Any>? = null

        // Example trace: banner succeeds first and emits loading, coupon succeeds and emits
        // loading, then group succeeds and emits success built from all three stored values. The
        // same holds for any arrival order.
        ecIndexData.addSource(getBanner(bannerType)) { banner ->
            if (ecIndexData.value?.isError() == true) return@addSource
            if (banner.isSuccess()) {
                bannerData = banner.data

                // Both being non-null means coupon and group each succeeded earlier, so this
                // banner result is the last piece needed.
                if (hasCoupon != null && groupList != null) {
                    ecIndexData.value =
                        Resource.success(EcIndexData(banner.data, hasCoupon!!, groupList!!))
                } else {
                    ecIndexData.value = Resource.loading()
                }
            } else if (banner.isError()) {
                ecIndexData.value = Resource.error(banner.message)
            } else {
                ecIndexData.value = Resource.loading()
            }
        }

        ecIndexData.addSource(loadGroup(groupType)) { group ->
            if (ecIndexData.value?.isError() == true) return@addSource
            if (group.isSuccess()) {
                groupList = group.data

                // Stored banner and coupon results are required; an error from either leaves them
                // null, so this never emits success.
                if (bannerData != null && hasCoupon != null) {
                    ecIndexData.value =
                        Resource.success(EcIndexData(bannerData!!, hasCoupon!!, group.data))
                } else {
                    ecIndexData.value = Resource.loading()
                }
            } else if (group.isError()) {
                ecIndexData.value = Resource.error(group.message)
            } else {
                ecIndexData.value = Resource.loading()
            }
        }

        // Sources only deliver while the returned MediatorLiveData has an active observer, so none
        // of these callbacks run until a caller observes the result.
        ecIndexData.addSource(hasCoupon()) { coupon ->
            if (ecIndexData.value?.isError() == true) return@addSource
            if (coupon.isSuccess()) {
                // A null or empty map counts as no coupon, so {} gives false and a map with any
                // entry gives true.
                hasCoupon = !coupon.data.isNullOrEmpty()

                if (bannerData != null && groupList != null) {
                    ecIndexData.value = Resource.success(
                        EcIndexData(
                            bannerData!!,
                            hasCoupon!!,
                            groupList!!
                        )
                    )
                } else {
                    ecIndexData.value = Resource.loading()
                }
            } else if (coupon.isError()) {
                ecIndexData.value = Resource.error(coupon.message)
            } else {
                ecIndexData.value = Resource.loading()
            }
        }
        return ecIndexData
    }


    /**
     * Returns the raw map. getEcIndexData only checks whether it is empty.
     */
    fun hasCoupon(): LiveData<Resource<Map<String, Any>>> {
        return object : NetworkBoundResource<Map<String, Any>, Int>() {
            override fun loadFromNet(): LiveData<NetResp<Map<String, Any>>> {
                return RetrofitManager.exec(couponService.hasCoupon())
            }
        }.asLiveData()
    }

    fun getBanner(type: Int): LiveData<Resource<List<BannerInfoEntity>>> {
        return object : NetworkBoundResource<List<BannerInfoEntity>, Int>() {
            override fun loadFromNet(): LiveData<NetResp<List<BannerInfoEntity>>> {
                return RetrofitManager.exec(shopGoodsService.getBanner(type))
            }
        }.asLiveData()
    }

    /**
     * shopId defaults to null and is passed to the service unchanged. getEcIndexData calls this
     * without one.
     */
    fun loadGroup(type: Int, shopId: Int? = null): LiveData<Resource<Map<String, Any>>> {
        return object : NetworkBoundResource<Map<String, Any>, Int>() {
            override fun loadFromNet(): LiveData<NetResp<Map<String, Any>>> {
                return RetrofitManager.exec(shopGoodsService.loadGroup(type, shopId))
            }
        }.asLiveData()
    }

    fun loadShopDetail(shopId: Int): LiveData<Resource<ShopInfo>> {
        return object : NetworkBoundResource<ShopInfo, Int>() {
            override fun loadFromNet(): LiveData<NetResp<ShopInfo>> {
                return RetrofitManager.exec(shopGoodsService.onLoadShopDetail(shopId))
            }
        }.asLiveData()
    }

    fun getMoreShop(type: Int): LiveData<Resource<List<ShopInfo>>> {
        return object : NetworkBoundResource<List<ShopInfo>, Int>() {
            override fun loadFromNet(): LiveData<NetResp<List<ShopInfo>>> {
                return RetrofitManager.exec(shopGoodsService.getMoreShop(type))
            }
        }.asLiveData()
    }

    fun loadItemInfo(goodsId: Int): LiveData<Resource<GoodsDetail>> {
        // From here on the methods use NetworkBoundResource2, which takes only the result type,
        // unlike the two-parameter NetworkBoundResource used above.
        return object : NetworkBoundResource2<GoodsDetail>() {
            override fun loadFromNet(): LiveData<NetResp<GoodsDetail>> {
                return RetrofitManager.exec(shopGoodsService.loadItemInfo(goodsId))
            }
        }.asLiveData()
    }

    fun getShopCoupons(shopId: Int): LiveData<Resource<List<Coupon>>> {
        return object : NetworkBoundResource2<List<Coupon>>() {
            override fun loadFromNet(): LiveData<NetResp<List<Coupon>>> {
                return RetrofitManager.exec(couponService.getShopCoupons(shopId))

            }
        }.asLiveData()
    }

    fun getCoupon(couponId: Int): LiveData<Resource<Map<String, Any>>> {
        return object : NetworkBoundResource2<Map<String, Any>>() {
            override fun loadFromNet(): LiveData<NetResp<Map<String, Any>>> {
                return RetrofitManager.exec(couponService.getCoupon(couponId))
            }
        }.asLiveData()
    }

    fun loadGoodsFormat(goodsId: Int, valuesId: List<Int>?): LiveData<Resource<GoodsInfo>> {
        // Joins the selected value ids into a comma separated list
        val values = StringBuilder()
        // Worked example: [3, 7, 9] gives "3,7,9" and [5] gives "5". The single-id branch produces
        // the same text the loop would.
        when {
            // With no ids the builder stays empty, so the service receives no value ids.
            valuesId.isNullOrEmpty() -> {
                values.setLength(0)
            }
            valuesId.size == 1 -> {
                values.append(valuesId[0].toString())
            }
            else -> {
                for (i in valuesId.indices) {
                    if (i == 0) {
                        values.append(valuesId[0].toString())
                    } else {
                        values.append(",").append(valuesId[i])
                    }
                }
            }
        }
        return object : NetworkBoundResource2<GoodsInfo>() {
            override fun loadFromNet(): LiveData<NetResp<GoodsInfo>> {
                // values.toString() is read when loadFromNet runs, but the builder is not touched
                // after the when block, so the text is the one joined above.
                return RetrofitManager.exec(shopGoodsService.loadGoodsFormat(goodsId, values.toString()))
            }
        }.asLiveData()
    }

    fun onLoadGoodsList(
        groupId: Int,
        pageNum: Int,
        pageSize: Int
    ): LiveData<Resource<ListResponse<GoodsInfo>>> {
        return object : NetworkBoundResource2<ListResponse<GoodsInfo>>() {
            override fun loadFromNet(): LiveData<NetResp<ListResponse<GoodsInfo>>> {
                return RetrofitManager.exec(shopGoodsService.onLoadGoodsList(groupId, pageNum, pageSize))
            }
        }.asLiveData()
    }

    fun loadShoppingCartPreview(entity: ShopCartSimplePreview): LiveData<Resource<ShopCartPreview>> {
        // The body is built once here and captured by loadFromNet, so the entity's state at call
        // time is what gets sent.
        val body = BodyBuilder.build(entity)
        return object : NetworkBoundResource2<ShopCartPreview>() {
            override fun loadFromNet(): LiveData<NetResp<ShopCartPreview>> {
                return RetrofitManager.exec(shoppingCartService.loadShoppingCartPreview(body))
            }
        }.asLiveData()
    }

    fun preview(list:List<OrderDetail>):LiveData<Resource<OrderPreview>>{
        // The backend receives the list nested under the "orderDetails" key rather than as a bare
        // array.
        val map = HashMap<String,Any>().also {
            it["orderDetails"] = list
        }
        val body = BodyBuilder.build(map)
        return object : NetworkBoundResource2<OrderPreview>(){
            override fun loadFromNet(): LiveData<NetResp<OrderPreview>> {
                return RetrofitManager.exec(orderService.preview(body))
            }
        }.asLiveData()
    }

    fun create(
        remark: String?,
        receiverName: String,
        receiverContact: String,
        receiverAddress: String,
        couponId: Int,
        details: List<OrderDetail>
    ): LiveData<Resource<Map<String,Any>>> {
        var obj = JSONObject()
        try {
            // customerRemark is left out entirely when the remark is null or empty.
            if (!remark.isNullOrEmpty()) {
                obj.put("customerRemark", remark)
            }
            val orderDetails = JSONArray()
            details.forEach {
                // Each detail is serialized with Gson and reparsed into a JSONObject, so it nests
                // as a JSON object inside the array rather than as an escaped string.
                orderDetails.put(JSONObject(getGson().toJson(it)))
            }
            obj.put("orderDetails", orderDetails)
                .put("receiverName", receiverName)
                .put("receiverContact", receiverContact)
                .put("receiverAddress", receiverAddress)
            // A couponId of 0 is treated as no coupon, and recordId is then omitted from the body.
            if (couponId != 0) {
                obj.put("recordId", couponId)
            }

        } catch (e: JSONException) {
            // The exception is only printed. The request below still goes out with whatever fields
            // were put before the failure.
            e.printStackTrace()
        }

        // The body is built from the finished JSON text, not from an object, so the field names
        // above are exactly what is sent.
        val body = BodyBuilder.build(obj.toString())
        return object :NetworkBoundResource2<Map<String,Any>>(){
            override fun loadFromNet(): LiveData<NetResp<Map<String,Any>>> {
                return RetrofitManager.exec(orderService.create(body))
            }
        }.asLiveData()
    }

    fun payOrder(orderId: Int, payType:Int): LiveData<Resource<Map<String, Any>>> {
        // Only payType goes in the body. orderId is passed to the service as a separate argument.
        val body = BodyBuilder()
            .put("payType",payType)
            .build()
        return object : NetworkBoundResource2<Map<String, Any>>() {
            override fun loadFromNet(): LiveData<NetResp<Map<String,Any>>> {
                return RetrofitManager.exec(orderService.payOrder(orderId, body))
            }
        }.asLiveData()
    }

    /**
     * Keyed by orderId alone. getOrderActions below takes the same id for the order's action list.
     */
    fun getDetail(orderId:Int):LiveData<Resource<FullOrderDetail>>{
        return object : NetworkBoundResource2<FullOrderDetail>(){
            override fun loadFromNet(): LiveData<NetResp<FullOrderDetail>> {
                return RetrofitManager.exec(orderService.getDetail(orderId))
            }
        }.asLiveData()
    }

    fun getOrderActions(orderId:Int):LiveData<Resource<List<OrderAction>>>{
        return object : NetworkBoundResource2<List<OrderAction>>(){
            override fun loadFromNet(): LiveData<NetResp<List<OrderAction>>> {
                return RetrofitManager.exec(orderService.getOrderActions(orderId))
            }
        }.asLiveData()
    }

    fun update(orderId: Int,type:Int):LiveData<Resource<Map<String, Any>>>{
        // As with payOrder, type travels in the body while orderId is a separate service argument.
        val body = BodyBuilder().put("type",type).build()
        return object : NetworkBoundResource2<Map<String, Any>>(){
            override fun loadFromNet(): LiveData<NetResp<Map<String, Any>>> {
                return RetrofitManager.exec(orderService.update(orderId,body))
            }
        }.asLiveData()
    }

    fun loadRefundSubmit(entity: OrderRefundSubmitEntity):LiveData<Resource<Map<String,Any>>>{
        return object :NetworkBoundResource2<Map<String,Any>>(){
            override fun loadFromNet(): LiveData<NetResp<Map<String,Any>>> {
                // Unlike the methods above, the body is built inside loadFromNet, so the entity is
                // serialized when loadFromNet runs rather than when this method is called.
                return RetrofitManager.exec(orderService.loadRefundSubmit(BodyBuilder.build(entity)))
            }
        }.asLiveData()
    }

    fun loadRefundDetail(refundId: Int):LiveData<Resource<RefundDetailEntity>>{
        return object :NetworkBoundResource2<RefundDetailEntity>(){
            override fun loadFromNet(): LiveData<NetResp<RefundDetailEntity>> {
                // refundId is passed straight to the service with no body.
                return RetrofitManager.exec(orderService.loadRefundDetail(refundId))
            }
        }.asLiveData()
    }
}

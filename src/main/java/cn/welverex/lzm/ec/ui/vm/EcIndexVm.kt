/*
 * A ViewModel that passes the e-commerce screens' requests on to a single EcRepo, created lazily
 * the first time any method uses it. Most methods just return the repository's LiveData of
 * Resource, so each call gives the caller a new stream to observe. The index data is the
 * exception: updateIndexData pushes a (bannerType, groupType) pair into refreshTrigger, switchMap
 * swaps indexData over to a new repository query for that pair, and screens observe the result
 * through exposedIndexData.
 */
package cn.welverex.lzm.ec.ui.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel

import cn.welverex.lzm.common.data.Resource
import cn.welverex.lzm.common.data.bean.ListResponse
import cn.welverex.lzm.ec.data.bean.EcIndexData
import cn.welverex.lzm.ec.data.bean.FullOrderDetail
import cn.welverex.lzm.ec.data.bean.GoodsInfo
import cn.welverex.lzm.ec.data.bean.OrderAction
import cn.welverex.lzm.ec.data.bean.OrderDetail
import cn.welverex.lzm.ec.data.bean.OrderPreview
import cn.welverex.lzm.ec.data.bean.OrderRefundSubmitEntity
import cn.welverex.lzm.ec.data.bean.RefundDetailEntity
import cn.welverex.lzm.ec.data.bean.ShopCartPreview
import cn.welverex.lzm.ec.data.bean.ShopCartSimplePreview
import cn.welverex.lzm.ec.data.bean.ShopInfo
import cn.welverex.lzm.ec.data.repo.EcRepo

class EcIndexVm : ViewModel() {

    private val repo: EcRepo by lazy {
        EcRepo()
    }
    /**
     * Holds the last requested (bannerType, groupType) pair; nothing is loaded until
     * updateIndexData sets it for the first time.
     */
    private val refreshTrigger = MutableLiveData<Pair<Int, Int>>()
    /**
     * switchMap stops following the previous repository LiveData whenever a new pair arrives, so
     * only results for the latest pair reach observers.
     */
    private val indexData: LiveData<Resource<EcIndexData>> = Transformations.switchMap(refreshTrigger) {
        repo.getEcIndexData(it.first, it.second)
    }

    /**
     * An identity map, so observers get the same values as indexData through a plain LiveData.
     */
    val exposedIndexData: LiveData<Resource<EcIndexData>> = Transformations.map(indexData) { it }

    fun updateIndexData(bannerType: Int, groupType: Int) {
        // Uses setValue, which the LiveData library requires to be called on the main thread; each
        // call starts a new repository query even if the pair is unchanged.
        refreshTrigger.value = Pair(bannerType, groupType)
    }

    fun loadItemInfo(goodsId: Int) = repo.loadItemInfo(goodsId)

    fun getShopCoupons(shopId: Int) = repo.getShopCoupons(shopId)

    fun getCoupon(couponId: Int) = repo.getCoupon(couponId)

    /**
     * valuesId may be null and is handed to the repository unchanged.
     */
    fun loadGoodsFormat(goodsId: Int, valuesId: MutableList<Int>?): LiveData<Resource<GoodsInfo>> = repo.loadGoodsFormat(goodsId, valuesId)

    fun onLoadGoodsList(groupId: Int, pageNum: Int, pageSize: Int): LiveData<Resource<ListResponse<GoodsInfo>>> = repo.onLoadGoodsList(groupId, pageNum, pageSize)

    fun loadShopDetail(shopId: Int): LiveData<Resource<ShopInfo>> = repo.loadShopDetail(shopId)

    fun loadShoppingCartPreview(entity: ShopCartSimplePreview): LiveData<Resource<ShopCartPreview>> = repo.loadShoppingCartPreview(entity)

    fun preview(list: List<OrderDetail>): LiveData<Resource<OrderPreview>> = repo.preview(list)

    fun create(remark: String?, receiverName: String, receiverContact: String, receiverAddress: String, couponId: Int, details: List<OrderDetail>): LiveData<Resource<Map<String, Any>>> = repo.create(remark, receiverName, receiverContact, receiverAddress, couponId, details)

    fun payOrder(orderId: Int, payType: Int) = repo.payOrder(orderId, payType)

    fun getDetail(orderId: Int): LiveData<Resource<FullOrderDetail>> = repo.getDetail(orderId)

    fun getOrderActions(orderId: Int): LiveData<Resource<List<OrderAction>>> = repo.getOrderActions(orderId)

    /**
     * The type argument is passed through to repo.update unchanged.
     */
    fun updateOrder(orderId: Int, type: Int): LiveData<Resource<Map<String, Any>>> = repo.update(orderId, type)

    fun loadRefundSubmit(entity: OrderRefundSubmitEntity) = repo.loadRefundSubmit(entity)

    fun loadRefundDetail(refundId: Int): LiveData<Resource<RefundDetailEntity>> = repo.loadRefundDetail(refundId)

    /**
     * Each call starts a separate repository request for the given shop type.
     */
    fun getMoreShop(type: Int): LiveData<Resource<List<ShopInfo>>> = repo.getMoreShop(type)

    /**
     * Both values can be read from outside the class, but because of the private setters only code
     * inside EcIndexVm can assign them.
     */
    companion object {
        var TYPE_CANCEL = 1
            private set
        var TYPE_CONFIRM = 2
            private set
    }
}

/*
 * Gives parking screens LiveData access to ParkingService: payment and card lookups by plate, a
 * third-party index URL and banner, order and recharge payments, payment history and card rules.
 * Each method wraps one Retrofit Call in an anonymous NetworkBoundResource and returns its
 * asLiveData(). The Call is run through RetrofitManager.exec inside loadFromNet. The two payment
 * methods build their request bodies with BodyBuilder before creating the resource. The others
 * pass their arguments straight to the service as query values.
 */
package cn.welverex.lzm.parking.repo

import androidx.lifecycle.LiveData
import cn.welverex.lzm.common.data.NetResp
import cn.welverex.lzm.common.data.NetworkBoundResource
import cn.welverex.lzm.common.data.Resource
import cn.welverex.lzm.common.data.bean.ListResponse
import cn.welverex.lzm.common.data.bean.PayParameters
import cn.welverex.lzm.common.net.RetrofitManager
import cn.welverex.lzm.common.util.BodyBuilder
import cn.welverex.lzm.parking.bean.ParkingAdvEntity
import cn.welverex.lzm.parking.bean.ParkingCardInfo
import cn.welverex.lzm.parking.bean.ParkingPayHistory
import cn.welverex.lzm.parking.bean.PaymentInfo
import cn.welverex.lzm.parking.service.ParkingService

class ParkingRepository {
    /**
     * The Retrofit proxy is created once per repository instance and is shared by every method
     * here.
     */
    val service = RetrofitManager.create(ParkingService::class.java)

    fun getPaymentInfo(carPlate: String): LiveData<Resource<PaymentInfo>> {
        return object : NetworkBoundResource<PaymentInfo, String>() {
            override fun loadFromNet(): LiveData<NetResp<PaymentInfo>> {
                return RetrofitManager.exec(service.paymentInfo(carPlate))
            }
        }.asLiveData()
    }

    fun getCardInfo(carPlate: String): LiveData<Resource<ParkingCardInfo>> {
        return object : NetworkBoundResource<ParkingCardInfo, String>() {
            override fun loadFromNet(): LiveData<NetResp<ParkingCardInfo>> {
                return RetrofitManager.exec(service.cardInfo(carPlate))
            }
        }.asLiveData()
    }

    /**
     * Any of the three arguments may be null, and each is forwarded unchanged as a query value.
     */
    fun loadYJYHomeUrl(longitude: String?, latitude: String?, userPhone: String?): LiveData<Resource<Map<String, Any?>>> {
        return object : NetworkBoundResource<Map<String, Any?>, String>() {
            override fun loadFromNet(): LiveData<NetResp<Map<String, Any?>>> {
                return RetrofitManager.exec(service.loadYJYHomeUrl(longitude, latitude, userPhone))
            }
        }.asLiveData()
    }

    /**
     * Takes no input, so every load sends the same request.
     */
    fun loadParkingAdv(): LiveData<Resource<ParkingAdvEntity>>{
        return object : NetworkBoundResource<ParkingAdvEntity, String>(){
            override fun loadFromNet(): LiveData<NetResp<ParkingAdvEntity>> {
                return RetrofitManager.exec(service.loadParkingAdv())
            }
        }.asLiveData()
    }

    /**
     * 车辆订单
     */
    fun carOrder(carPlate: String?,
                 receivableAmount: Int,
                 inTime: String?,
                 thirdOrderNo: String?,
                 parkingTime: Int,
                 payType: Int): LiveData<Resource<PayParameters>> {
        // The body is built once, when carOrder is called, and the resource below captures it, so
        // each load sends this same RequestBody. Its keys match the parameter names, and null
        // arguments are passed to put as they are.
        val body = BodyBuilder()
                .put("carPlate", carPlate)
                .put("receivableAmount", receivableAmount)
                .put("inTime", inTime)
                .put("thirdOrderNo", thirdOrderNo)
                .put("parkingTime", parkingTime)
                .put("payType", payType)
                .build()
        // Only the prebuilt body is captured. Changing the arguments needs a new call to carOrder.
        return object : NetworkBoundResource<PayParameters, BodyBuilder>() {
            override fun loadFromNet(): LiveData<NetResp<PayParameters>> {
                return RetrofitManager.exec(service.carOrders(body))
            }
        }.asLiveData()
    }

    /**
     * 月卡充值
     */
    fun charge(carPlate: String?,
               cardId: Int,
               monthNum: Int,
               payAmount: Int,
               validityTime: String?,
               payType: Int): LiveData<Resource<PayParameters>> {
        // Follows the same pattern as carOrder: the six recharge fields are collected into one
        // body before the resource exists.
        val body = BodyBuilder()
                .put("carPlate", carPlate)
                .put("cardId", cardId)
                .put("monthNum", monthNum)
                .put("payAmount", payAmount)
                .put("validityTime", validityTime)
                .put("payType", payType)
                .build()
        // The resource sends the captured body to cardCharge and returns the PayParameters it
        // yields.
        return object : NetworkBoundResource<PayParameters, BodyBuilder>() {
            override fun loadFromNet(): LiveData<NetResp<PayParameters>> {
                return RetrofitManager.exec(service.cardCharge(body))
            }
        }.asLiveData()
    }

    /**
     * The lookup is by one order number, yet the result is a ListResponse of ParkingPayHistory, as
     * the service declares.
     */
    fun getPayHistory(orderSn: String): LiveData<Resource<ListResponse<ParkingPayHistory>>> {
        return object : NetworkBoundResource<ListResponse<ParkingPayHistory>, String>() {
            override fun loadFromNet(): LiveData<NetResp<ListResponse<ParkingPayHistory>>> {
                return RetrofitManager.exec(service.payHistory(orderSn))
            }
        }.asLiveData()
    }

    /**
     * The rules come back as a loose map, so callers must read the keys and cast the values
     * themselves.
     */
    fun getRules(carPlate: String): LiveData<Resource<Map<String, Any?>>> {
        return object : NetworkBoundResource<Map<String, Any?>, String>() {
            override fun loadFromNet(): LiveData<NetResp<Map<String, Any?>>> {
                return RetrofitManager.exec(service.cardRules(carPlate))
            }
        }.asLiveData()
    }
}

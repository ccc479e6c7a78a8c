/*
 * Gives a repository for the express module that wraps each ExpressService call in an anonymous
 * NetworkBoundResource2. Each wrapper's loadFromNet runs the call through RetrofitManager.exec,
 * and asLiveData() then hands the caller a LiveData of Resource to observe. Calls that send data
 * first build a JSON RequestBody, either from an org.json JSONObject, from Gson serialization of
 * an object, or from a map. All methods share one service, which is created lazily.
 */
package cn.welverex.lzm.express.repo

import androidx.lifecycle.LiveData

import cn.welverex.lzm.common.data.NetResp
import cn.welverex.lzm.common.data.NetworkBoundResource2
import cn.welverex.lzm.common.data.Resource
import cn.welverex.lzm.common.net.RetrofitManager
import cn.welverex.lzm.connector.express.bean.ExpressRecipientBean
import cn.welverex.lzm.express.entity.ExpressCompanyBean
import cn.welverex.lzm.express.entity.ExpressOrderDetail
import cn.welverex.lzm.express.entity.ExpressWeightBean
import cn.welverex.lzm.express.entity.MakeOrderRequest
import cn.welverex.lzm.express.entity.response.ExpressTypeResponse
import cn.welverex.lzm.express.service.ExpressService

import com.google.gson.Gson
import com.google.gson.JsonObject

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONException
import org.json.JSONObject

class ExpressRepository {
    /**
     * RetrofitManager builds the service on first access and then reuses it for every later call
     * on this repository instance.
     */
    private val service: ExpressService by lazy {
        RetrofitManager.create(ExpressService::class.java)
    }

    /**
     * 评估基础信息
     */
    fun evaluate(
        recipientBean: ExpressRecipientBean,
        weight: ExpressWeightBean,
        companyBean: ExpressCompanyBean,
        orderType: Int
    ): LiveData<Resource<JsonObject>> {
        val jsonObject = JSONObject()
        // If a put throws JSONException, the stack trace is printed and the request still goes out
        // with whatever fields were added before the failure.
        try {
            jsonObject.put("receiverProvince", recipientBean.receiverProvince)
            jsonObject.put("anticipatedWeight", weight.weight)
            jsonObject.put("expressCompanyCode", companyBean.expressCompanyCode)
            jsonObject.put("orderType", orderType)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // The body is built once, outside loadFromNet. It carries receiverProvince,
        // anticipatedWeight, expressCompanyCode and orderType as a JSON object.
        val body: RequestBody =
            RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString())
        return object : NetworkBoundResource2<JsonObject>(){
            override fun loadFromNet(): LiveData<NetResp<JsonObject>> {
                return RetrofitManager.exec(service.evaluate(body))
            }
        }.asLiveData()
    }

    fun getExpressAuth() = object : NetworkBoundResource2<JsonObject>(){
        override fun loadFromNet(): LiveData<NetResp<JsonObject>> {
            return RetrofitManager.exec(service.expressAuth)
        }
    }.asLiveData()


    fun getExpressType() = object : NetworkBoundResource2<ExpressTypeResponse>(){
        override fun loadFromNet(): LiveData<NetResp<ExpressTypeResponse>> {
            return RetrofitManager.exec(service.expressType)
        }
    }.asLiveData()

    /**
     * Gson serializes the whole MakeOrderRequest, so the JSON field names come from that class's
     * fields.
     */
    fun makeOrder(orderRequest: MakeOrderRequest): LiveData<Resource<JsonObject>> {
        val body = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            Gson().toJson(orderRequest)
        )
        return object : NetworkBoundResource2<JsonObject>(){
            override fun loadFromNet(): LiveData<NetResp<JsonObject>> {
                return RetrofitManager.exec(service.makeOrder(body))
            }
        }.asLiveData()
    }

    fun cancelOrder(orderId: Int, type: Int): LiveData<Resource<JsonObject>> {
        // The body holds only the type; for example, type 2 becomes {"type":2}. orderId is passed
        // to the service call as a separate argument.
        val map: MutableMap<String, Any> = HashMap()
        map["type"] = type
        val body =
            RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(map))
        return object : NetworkBoundResource2<JsonObject>(){
            override fun loadFromNet(): LiveData<NetResp<JsonObject>> {
                return RetrofitManager.exec(service.cancelOrder(orderId, body))
            }
        }.asLiveData()
    }

    fun getOrderDetail(orderId: Int): LiveData<Resource<ExpressOrderDetail>> = object : NetworkBoundResource2<ExpressOrderDetail>(){
        override fun loadFromNet(): LiveData<NetResp<ExpressOrderDetail>> {
            return RetrofitManager.exec(service.getOrderDetail(orderId))
        }
    }.asLiveData()



    fun payOrder(orderId: Int): LiveData<Resource<JsonObject>> = object : NetworkBoundResource2<JsonObject>(){
        override fun loadFromNet(): LiveData<NetResp<JsonObject>> {
            return RetrofitManager.exec(service.payOrder(orderId))
        }
    }.asLiveData()

    /**
     * The result is a map from string keys to lists of companies, with the keys as the service
     * returns them.
     */
    fun getCompanies(): LiveData<Resource<Map<String, List<ExpressCompanyBean>>>>  = object : NetworkBoundResource2<Map<String, List<ExpressCompanyBean>>>(){
        override fun loadFromNet(): LiveData<NetResp<Map<String, List<ExpressCompanyBean>>>> {
            return RetrofitManager.exec(service.companies)
        }
    }.asLiveData()
}

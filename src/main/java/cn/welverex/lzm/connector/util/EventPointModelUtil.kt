package cn.welverex.lzm.connector.util

import cn.welverex.lzm.common.data.NetResp
import cn.welverex.lzm.common.net.RetrofitManager
import cn.welverex.lzm.common.util.BodyBuilder

import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Reports the user's operations (share, open...) to the backend by their ids.
 */
object EventPointModelUtil {
    private val service by lazy { RetrofitManager.create(EventPointService::class.java) }

    fun loadEventPointReport(operateId: Int) {
        service.report(BodyBuilder().put("operateId", operateId).build()).enqueue(object : Callback<NetResp<Any>> {
            override fun onResponse(call: Call<NetResp<Any>>, response: Response<NetResp<Any>>) {}
            override fun onFailure(call: Call<NetResp<Any>>, t: Throwable) {}
        })
    }

    /** Reports the operation that earns points (its points rule id); the backend awards them. */
    fun loadIntegralAdd(integralRule: Int) = loadEventPointReport(integralRule)

    fun loadIntegralAdd(integralRule: Int, gravity: Int, xOffset: Int, yOffset: Int, showLong: Boolean) = loadIntegralAdd(integralRule)

    interface EventPointService {
        @POST("business/v1/eventPoints")
        fun report(@Body body: RequestBody): Call<NetResp<Any>>
    }
}

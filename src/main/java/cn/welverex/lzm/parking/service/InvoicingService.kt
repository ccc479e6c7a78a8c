/*
 * Declares the Retrofit endpoints for electronic invoices and their saved headers. Each method
 * returns a Call of NetResp, which InvoicingRepository runs through RetrofitManager.exec. All
 * paths are relative, so they resolve against the Retrofit instance's base URL.
 */
package cn.welverex.lzm.parking.service

import cn.welverex.lzm.common.data.NetResp
import cn.welverex.lzm.parking.bean.InvoiceDetail
import cn.welverex.lzm.parking.bean.InvoiceHeader
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * 开票api
 */
interface InvoicingService {

    /**
     * 开发票
     */
    @POST("business/v2/park/einvoice/invoices")
    fun loadInvoicing(@Body body: RequestBody): Call<NetResp<Map<String, Any?>>>

    /**
     * 发票详情
     */
    @GET("business/einvoice/v1/invoices/{id}")
    fun invoiceDetail(@Path("id") id: Int): Call<NetResp<InvoiceDetail>>

    /**
     * 重新发送邮件
     */
    @POST("business/einvoice/v1/emails")
    fun resendEmail(@Body body: RequestBody): Call<NetResp<Map<String, Any?>>>

    /**
     * 添加发票抬头
     */
    @POST("business/einvoice/v1/headers")
    fun addInvoiceHeader(@Body body: InvoiceHeader): Call<NetResp<Map<String, Any?>>>
    /**
     * headerType is sent as a query parameter. The reply groups headers into lists under string
     * keys.
     */
    @GET("business/einvoice/v1/headers")
    fun getInvoiceHeaders(@Query("headerType")headerType:Int):Call<NetResp<Map<String,List<InvoiceHeader>>>>

    /**
     * headerId is substituted into the path, so this DELETE has neither a query nor a body.
     */
    @DELETE("business/einvoice/v1/headers/{headerId}")
    fun deleteHeader(@Path("headerId") headerId:Int): Call<NetResp<Map<String, Any?>>>

    /**
     * This PUT carries only headerId in the path and no body, so the id is all the server
     * receives.
     */
    @PUT("business/einvoice/v1/headers/{headerId}")
    fun setDefaultHeader(@Path("headerId") headerId:Int): Call<NetResp<Any>>
}

/*
 * Wraps the invoicing endpoints of InvoicingService so that each call returns a LiveData of
 * Resource. Every method creates an anonymous NetworkBoundResource or NetworkBoundResource2. The
 * object's loadFromNet hands one Retrofit Call to RetrofitManager.exec, and the method returns the
 * object's asLiveData(). All methods share the one service proxy and keep no other state.
 */
package cn.welverex.lzm.parking.repo

import androidx.lifecycle.LiveData
import cn.welverex.lzm.common.data.NetResp
import cn.welverex.lzm.common.data.NetworkBoundResource
import cn.welverex.lzm.common.data.NetworkBoundResource2
import cn.welverex.lzm.common.data.Resource
import cn.welverex.lzm.common.net.RetrofitManager
import cn.welverex.lzm.common.util.BodyBuilder
import cn.welverex.lzm.parking.bean.InvoiceDetail
import cn.welverex.lzm.parking.bean.InvoiceHeader
import cn.welverex.lzm.parking.bean.InvoiceSubmitEntity
import cn.welverex.lzm.parking.service.InvoicingService

class InvoicingRepository {
    /**
     * The Retrofit proxy is created once, when the repository is constructed, and every request
     * below goes through it.
     */
    val service = RetrofitManager.create(InvoicingService::class.java)

    /**
     * BodyBuilder.build runs inside loadFromNet, so the entity's fields are read only when a load
     * happens, not when this method is called.
     */
    fun loadInvoicing(entity: InvoiceSubmitEntity): LiveData<Resource<Map<String, Any?>>> {
        return object : NetworkBoundResource<Map<String, Any?>, InvoiceSubmitEntity>() {
            override fun loadFromNet(): LiveData<NetResp<Map<String, Any?>>> {
                return RetrofitManager.exec(service.loadInvoicing(BodyBuilder.build(entity)))
            }
        }.asLiveData()
    }

    fun invoiceDetail(invoiceId: Int): LiveData<Resource<InvoiceDetail>> {
        return object : NetworkBoundResource2<InvoiceDetail>() {
            override fun loadFromNet(): LiveData<NetResp<InvoiceDetail>> {
                return RetrofitManager.exec(service.invoiceDetail(invoiceId))
            }
        }.asLiveData()
    }

    /**
     * The two values go into a two-key map that becomes the POST body. Empty strings are passed on
     * unchanged.
     */
    fun resendEmail(orderSn: String, email: String): LiveData<Resource<Map<String, Any?>>> {
        return object : NetworkBoundResource<Map<String, Any?>, InvoiceSubmitEntity>() {
            override fun loadFromNet(): LiveData<NetResp<Map<String, Any?>>> {
                val params = mapOf("orderSn" to orderSn, "email" to email)
                return RetrofitManager.exec(service.resendEmail(BodyBuilder.build(params)))
            }
        }.asLiveData()
    }

    /**
     * The header object is given to Retrofit directly as the body, so its JSON form comes from
     * Retrofit's configured converter rather than from BodyBuilder.
     */
    fun addHeader(header: InvoiceHeader): LiveData<Resource<Map<String, Any?>>> {
        return object : NetworkBoundResource<Map<String, Any?>, InvoiceSubmitEntity>() {
            override fun loadFromNet(): LiveData<NetResp<Map<String, Any?>>> {
                return RetrofitManager.exec(service.addInvoiceHeader(header))
            }
        }.asLiveData()
    }

    /**
     * The response maps string keys to lists of headers, exactly as the service declares.
     */
    fun getHeaderList(headerType: Int): LiveData<Resource<Map<String, List<InvoiceHeader>>>> {
        return object : NetworkBoundResource2<Map<String, List<InvoiceHeader>>>() {
            override fun loadFromNet(): LiveData<NetResp<Map<String, List<InvoiceHeader>>>> {
                return RetrofitManager.exec(service.getInvoiceHeaders(headerType))
            }
        }.asLiveData()
    }

    
    fun deleteHeader(headerId: Int): LiveData<Resource<Map<String, Any?>>> {
        return object : NetworkBoundResource<Map<String, Any?>, InvoiceSubmitEntity>() {
            override fun loadFromNet(): LiveData<NetResp<Map<String, Any?>>> {
                return RetrofitManager.exec(service.deleteHeader(headerId))
            }
        }.asLiveData()
    }

    /**
     * The payload is typed Any, so callers get no typed data back, only the wrapped response.
     */
    fun setDefaultHeader(headerId: Int): LiveData<Resource<Any>> {
        return object : NetworkBoundResource2<Any>() {
            override fun loadFromNet(): LiveData<NetResp<Any>> {
                return RetrofitManager.exec(service.setDefaultHeader(headerId))
            }
        }.asLiveData()
    }
}

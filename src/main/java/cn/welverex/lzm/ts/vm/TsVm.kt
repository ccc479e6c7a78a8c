/*
 * Both calls go through one lazily created TsService and wrap the Retrofit call in a
 * NetworkBoundResource2. Each call therefore returns a fresh LiveData of Resource that the caller
 * observes for the outcome.
 */
package cn.welverex.lzm.ts.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import cn.welverex.lzm.common.data.NetResp
import cn.welverex.lzm.common.data.NetworkBoundResource2
import cn.welverex.lzm.common.data.Resource
import cn.welverex.lzm.common.data.bean.ListResponse
import cn.welverex.lzm.common.net.RetrofitManager
import cn.welverex.lzm.common.util.BodyBuilder
import cn.welverex.lzm.ts.api.TsService
import cn.welverex.lzm.ts.bean.FiledSubmitEntity
import cn.welverex.lzm.ts.bean.FormRecordEntity
import com.google.gson.Gson

/** Sends a filled-in form as a record of its template, and loads the user's records of a template. */
class TsVm : ViewModel() {
    /**
     * Created on first use, then shared by both calls for the life of this ViewModel.
     */
    private val service by lazy { RetrofitManager.create(TsService::class.java) }

    fun submitFormRecord(templateKey: Int, fields: List<FiledSubmitEntity>): LiveData<Resource<Map<String, Any>>> {
        // The answers go in as one JSON string under recordContent, next to templateKey. The list
        // reaches the body as text, not as nested objects.
        val body = BodyBuilder().put("templateKey", templateKey).put("recordContent", Gson().toJson(fields)).build()
        return object : NetworkBoundResource2<Map<String, Any>>() {
            override fun loadFromNet(): LiveData<NetResp<Map<String, Any>>> = RetrofitManager.exec(service.submitFormRecord(body))
        }.asLiveData()
    }

    /**
     * Each call sends a new GET with templateKey as its query parameter. Nothing is cached here.
     */
    fun loadFormRecord(templateKey: Int): LiveData<Resource<ListResponse<FormRecordEntity>>> =
        object : NetworkBoundResource2<ListResponse<FormRecordEntity>>() {
            override fun loadFromNet(): LiveData<NetResp<ListResponse<FormRecordEntity>>> =
                RetrofitManager.exec(service.loadFormRecord(templateKey))
        }.asLiveData()
}

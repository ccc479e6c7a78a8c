/*
 * Creates FormService through RetrofitManager on first use. It wraps each template request in a
 * NetworkBoundResource2 and returns that resource's LiveData.
 */
package cn.welverex.lzm.connector.form

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import cn.welverex.lzm.common.data.NetResp
import cn.welverex.lzm.common.data.NetworkBoundResource2
import cn.welverex.lzm.common.data.Resource
import cn.welverex.lzm.common.net.RetrofitManager

/** Loads a form template by its key. */
class FormVm : ViewModel() {
    private val service by lazy { RetrofitManager.create(FormService::class.java) }

    /**
     * Each call builds a new request and a new LiveData; the key fills the {templateKey} path
     * segment.
     */
    fun loadFormTemplate(templateKey: Int): LiveData<Resource<FormTemplateDetailEntity>> =
        object : NetworkBoundResource2<FormTemplateDetailEntity>() {
            override fun loadFromNet(): LiveData<NetResp<FormTemplateDetailEntity>> =
                RetrofitManager.exec(service.loadFormTemplate(templateKey))
        }.asLiveData()
}

package cn.welverex.lzm.connector.form

import cn.welverex.lzm.common.data.NetResp
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

/** The form templates' Retrofit service; the screens that load templates add their calls. */
interface FormService {
    @GET("business/v1/form/templates/{templateKey}")
    fun loadFormTemplate(@Path("templateKey") templateKey: Int): Call<NetResp<FormTemplateDetailEntity>>
}

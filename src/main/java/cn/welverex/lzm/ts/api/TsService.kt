package cn.welverex.lzm.ts.api

import cn.welverex.lzm.common.data.NetResp
import cn.welverex.lzm.common.data.bean.ListResponse
import cn.welverex.lzm.ts.bean.FormRecordEntity
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** The ts module's Retrofit service, on the paths in TsApi. */
interface TsService {
    /** 提交表单：templateKey 与填写内容 recordContent（FiledSubmitEntity 列表的 JSON） */
    @POST(TsApi.FORM_RECORD)
    fun submitFormRecord(@Body body: RequestBody): Call<NetResp<Map<String, Any>>>

    /** 当前用户某个模板的填报记录，新的在前 */
    @GET(TsApi.FORM_RECORD)
    fun loadFormRecord(@Query("templateKey") templateKey: Int): Call<NetResp<ListResponse<FormRecordEntity>>>
}

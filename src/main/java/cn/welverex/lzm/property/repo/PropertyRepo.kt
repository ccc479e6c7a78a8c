/*
 * Turns each property-feature request from PropertyService into a LiveData stream of Resource
 * values that callers can observe. Every method follows the same path: it creates an anonymous
 * resource object, overrides loadFromNet to pass a service call through RetrofitManager.exec, and
 * returns asLiveData(). Maintenance calls use NetworkBoundResource with a second type argument
 * fixed to Int. Release and lease calls use NetworkBoundResource2, which takes only the result
 * type. The only state the methods share is the lazily created service. Request bodies arrive
 * either as a ready RequestBody or are built here with BodyBuilder.
 */
package cn.welverex.lzm.property.repo

import androidx.lifecycle.LiveData

import cn.welverex.lzm.common.data.NetResp
import cn.welverex.lzm.common.data.NetworkBoundResource
import cn.welverex.lzm.common.data.NetworkBoundResource2
import cn.welverex.lzm.common.data.Resource
import cn.welverex.lzm.common.data.bean.ListResponse
import cn.welverex.lzm.common.net.RetrofitManager
import cn.welverex.lzm.common.util.BodyBuilder
import cn.welverex.lzm.common.util.getGson
import cn.welverex.lzm.property.data.ServiceRecordDetailEntity
import cn.welverex.lzm.property.data.ServiceRecordEntity
import cn.welverex.lzm.property.data.release.ReleaseApplyEntity
import cn.welverex.lzm.property.data.release.ReleaseCheckEntity
import cn.welverex.lzm.property.data.release.ReleasePermissionEntity
import cn.welverex.lzm.property.data.release.ReleaseRecordDetailEntity
import cn.welverex.lzm.property.data.release.ReleaseSubmitSuccessEntity
import cn.welverex.lzm.property.data.rent.RentGoodsDetailEntity
import cn.welverex.lzm.property.data.rent.RentRecordDetailEntity
import cn.welverex.lzm.property.data.rent.RentSuccessEntity
import cn.welverex.lzm.property.service.PropertyService

import okhttp3.RequestBody

import retrofit2.http.Body

/**
 * The class holds no per-request state, so its methods can be called in any order and any number
 * of times. Each call returns a new resource object.
 */
class PropertyRepo {

    /**
     * The Retrofit service is built on first access rather than when the repo is constructed.
     * Kotlin's default lazy is synchronized, so concurrent first calls still create only one
     * instance.
     */
    private val propertyService by lazy {
        RetrofitManager.create(PropertyService::class.java)
    }

    /** 物业维保-菜单 */
    fun loadPropertyMenus(): LiveData<Resource<Map<String, Any>>> {
        // The result type is an untyped Map<String, Any>, so callers must look up the menu fields
        // by key and cast the values themselves.
        return object : NetworkBoundResource<Map<String, Any>, Int>() {
            override fun loadFromNet(): LiveData<NetResp<Map<String, Any>>> {
                return RetrofitManager.exec(propertyService.loadPropertyMenus())
            }
        }.asLiveData()
    }

    /** 物业维保-维保记录 */
    fun loadPropertyServiceList(moduleId: Int,
                                pageNum: Int,
                                pageSize: Int): LiveData<Resource<ListResponse<ServiceRecordEntity>>> {
        // Paging is passed straight through, with no checks on pageNum or pageSize, so the values
        // the server expects must come from the caller.
        return object : NetworkBoundResource<ListResponse<ServiceRecordEntity>, Int>() {
            override fun loadFromNet(): LiveData<NetResp<ListResponse<ServiceRecordEntity>>> {
                return RetrofitManager.exec(propertyService.loadPropertyServiceList(moduleId,
                        pageNum, pageSize))
            }
        }.asLiveData()
    }

    /** 物业维保-报修单属性信息 */
    fun loadPropertyAttributes(moduleId: Int): LiveData<Resource<Map<String, Any>>> {
        return object : NetworkBoundResource<Map<String, Any>, Int>() {
            override fun loadFromNet(): LiveData<NetResp<Map<String, Any>>> {
                return RetrofitManager.exec(propertyService.loadPropertyAttributes(moduleId))
            }
        }.asLiveData()
    }

    /** 物业维保-新增维保记录 */
    fun loadPropertyServiceSubmit(requestBody: RequestBody?): LiveData<Resource<Map<String, Any>>> {
        // requestBody is nullable and is handed to the service exactly as received. Building the
        // form content is left entirely to the caller.
        return object : NetworkBoundResource<Map<String, Any>, Int>() {
            override fun loadFromNet(): LiveData<NetResp<Map<String, Any>>> {
                return RetrofitManager.exec(
                        propertyService.loadPropertyServiceSubmit(requestBody))
            }
        }.asLiveData()
    }

    /** 物业维保-维保记录详情 */
    fun loadPropertyServiceRecordDetail(serviceId: Int): LiveData<Resource<ServiceRecordDetailEntity>> {
        return object : NetworkBoundResource<ServiceRecordDetailEntity, Int>() {
            override fun loadFromNet(): LiveData<NetResp<ServiceRecordDetailEntity>> {
                return RetrofitManager.exec(
                        propertyService.loadPropertyServiceRecordDetail(serviceId))
            }
        }.asLiveData()
    }

    /** 物业维保-评价 */
    fun loadPropertyServiceScore(serviceId: Int, @Body requestBody: RequestBody): LiveData<Resource<Map<String, Any>>> {
        // Unlike the other maintenance calls, this one takes both a path id and a body. The body
        // is forwarded unchanged to the score endpoint for that serviceId.
        return object : NetworkBoundResource<Map<String, Any>, Int>() {
            override fun loadFromNet(): LiveData<NetResp<Map<String, Any>>> {
                return RetrofitManager.exec(
                        propertyService.loadPropertyServiceScore(serviceId, requestBody))
            }
        }.asLiveData()
    }

// ------------------------------------- 物业开荒 -------------------------------------

    /** 物业开荒-申请权限 */
    fun loadReleasePermission(): LiveData<Resource<ReleasePermissionEntity>> {
        // NetworkBoundResource2 replaces the two-argument base class for every method from here to
        // the end of the class. The permission result is typed as ReleasePermissionEntity instead
        // of a raw map.
        return object : NetworkBoundResource2<ReleasePermissionEntity>() {
            override fun loadFromNet(): LiveData<NetResp<ReleasePermissionEntity>> {
                return RetrofitManager.exec(
                        propertyService.loadReleasePermission())
            }
        }.asLiveData()
    }

    /** 物业开荒-审批详情 */
    fun loadReleaseCheckDetail(applicationId: Int): LiveData<Resource<ReleaseRecordDetailEntity>> {
        // This returns the same ReleaseRecordDetailEntity type as loadReleaseRecordDetail but
        // calls a different service method, so observers of either can share rendering code.
        return object : NetworkBoundResource2<ReleaseRecordDetailEntity>() {
            override fun loadFromNet(): LiveData<NetResp<ReleaseRecordDetailEntity>> {
                return RetrofitManager.exec(propertyService.loadReleaseCheckDetail(applicationId))
            }
        }.asLiveData()
    }

    /** 物业开荒-审批节点 */
    fun loadReleaseCheckNode(entity: ReleaseCheckEntity): LiveData<Resource<Map<String, Any>>> {
        return object : NetworkBoundResource2<Map<String, Any>>() {
            override fun loadFromNet(): LiveData<NetResp<Map<String, Any>>> {
                // The entity is converted to a JSON string with the shared Gson instance before
                // BodyBuilder wraps it. This happens inside loadFromNet, so the entity is read
                // only when the resource invokes that method, not when this function is called.
                return RetrofitManager.exec(
                        propertyService.loadReleaseCheckNode(BodyBuilder.build(getGson().toJson(entity))))
            }
        }.asLiveData()
    }

    /** 物业开荒-提交开荒申请 */
    fun loadReleaseApplySubmit(entity: ReleaseApplyEntity): LiveData<Resource<ReleaseSubmitSuccessEntity>> {
        return object : NetworkBoundResource2<ReleaseSubmitSuccessEntity>() {
            override fun loadFromNet(): LiveData<NetResp<ReleaseSubmitSuccessEntity>> {
                // Unlike loadReleaseCheckNode, this passes the entity object itself to
                // BodyBuilder.build instead of a Gson JSON string.
                return RetrofitManager.exec(
                        propertyService.loadReleaseApplySubmit(BodyBuilder.build(entity)))
            }
        }.asLiveData()
    }

    /** 物业开荒-开荒记录详情 */
    fun loadReleaseRecordDetail(applicationId: Int): LiveData<Resource<ReleaseRecordDetailEntity>> {
        // This takes the same applicationId as loadReleaseCheckDetail and yields the same result
        // type through a separate service call.
        return object : NetworkBoundResource2<ReleaseRecordDetailEntity>() {
            override fun loadFromNet(): LiveData<NetResp<ReleaseRecordDetailEntity>> {
                return RetrofitManager.exec(propertyService.loadReleaseRecordDetail(applicationId))
            }
        }.asLiveData()
    }

// ------------------------------------- 物业租赁 -------------------------------------

    /** 物业租赁-商品详情 */
    fun loadRentGoodsDetail(goodsId: Int): LiveData<Resource<RentGoodsDetailEntity>> {
        return object : NetworkBoundResource2<RentGoodsDetailEntity>() {
            override fun loadFromNet(): LiveData<NetResp<RentGoodsDetailEntity>> {
                return RetrofitManager.exec(propertyService.loadRentGoodsDetail(goodsId))
            }
        }.asLiveData()
    }

    /** 物业租赁-记录详情 */
    fun loadRentRecordDetail(recordId: Int): LiveData<Resource<RentRecordDetailEntity>> {
        return object : NetworkBoundResource2<RentRecordDetailEntity>() {
            override fun loadFromNet(): LiveData<NetResp<RentRecordDetailEntity>> {
                return RetrofitManager.exec(propertyService.loadRentRecordDetail(recordId))
            }
        }.asLiveData()
    }

    /** 物业租赁-申请 */
    fun loadRentSubmit(goodsId: Int): LiveData<Resource<RentSuccessEntity>> {
        // The body is built once, when this method is called, rather than inside loadFromNet. Its
        // only field is goodsId; for example, goodsId 7 produces a body whose goodsId entry is 7.
        val body = BodyBuilder().put("goodsId", goodsId).build()
        return object : NetworkBoundResource2<RentSuccessEntity>() {
            override fun loadFromNet(): LiveData<NetResp<RentSuccessEntity>> {
                // The body built above is captured by the anonymous object, so every invocation of
                // loadFromNet sends that same instance.
                return RetrofitManager.exec(propertyService.loadRentSubmit(body))
            }
        }.asLiveData()
    }
}

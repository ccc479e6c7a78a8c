/*
 * Exposes user, company, visitor-invitation, feedback and menu backend calls as LiveData of
 * Resource, one method per endpoint. Most methods wrap a single UserService call in an anonymous
 * NetworkBoundResource2 whose loadFromNet passes the Retrofit call to RetrofitManager.exec, and
 * asLiveData hands the result to the caller. Which of the three service instances a method uses is
 * the only thing that sets its caching behaviour. getCompanies also replaces the companies stored
 * through UserDbUtil. getUserCenterMenu instead uses NetworkBoundResource with caller flags, so a
 * cached read and a network fetch can be combined or either one turned off. The lazily created
 * services are the only state shared between calls.
 */
package cn.welverex.lzm.user.data.repo

import android.text.TextUtils
import androidx.lifecycle.LiveData
import cn.welverex.lzm.common.data.NetResp
import cn.welverex.lzm.common.data.NetworkBoundResource
import cn.welverex.lzm.common.data.NetworkBoundResource2
import cn.welverex.lzm.common.data.Resource
import cn.welverex.lzm.common.data.bean.ListResponse
import cn.welverex.lzm.common.net.RetrofitManager
import cn.welverex.lzm.common.util.BodyBuilder
import cn.welverex.lzm.connector.menu.bean.MenuGroup
import cn.welverex.lzm.connector.user.ItemCompany
import cn.welverex.lzm.user.dao.UserDbUtil
import cn.welverex.lzm.user.data.bean.BuildBean
import cn.welverex.lzm.user.data.bean.Company
import cn.welverex.lzm.user.data.bean.DoorBean
import cn.welverex.lzm.user.data.bean.FloorBean
import cn.welverex.lzm.user.data.bean.IdentifyAuthenBean
import cn.welverex.lzm.user.data.bean.InvitationBean
import cn.welverex.lzm.user.data.bean.InviteRecordBean
import cn.welverex.lzm.user.data.bean.OrderNumBean
import cn.welverex.lzm.user.data.bean.VirtualCompanyBean
import cn.welverex.lzm.user.data.bean.VisitorInviteEntity
import cn.welverex.lzm.user.data.service.UserService
import okhttp3.RequestBody
import org.json.JSONException
import org.json.JSONObject

class UserRepository {
    // 接口
    private val service: UserService by lazy { RetrofitManager.create(UserService::class.java) }
    /**
     * Used by four methods: getCompanies, getIdentifyAuth, getContacts and the network half of
     * getUserCenterMenu.
     */
    private val cacheService: UserService by lazy { RetrofitManager.createCacheService(UserService::class.java) }
    /**
     * Used by only one method: loadFromCache in getUserCenterMenu.
     */
    private val forceCacheService: UserService by lazy { RetrofitManager.forceCacheService(UserService::class.java) }

    // 搜索企业：从网络
    fun searchCompany(name: String): LiveData<Resource<List<ItemCompany>>> {
        // Only loadFromNet is overridden here, and every other step comes from
        // NetworkBoundResource2. The service call is built inside loadFromNet, so it is created
        // when the base class invokes that method, not when searchCompany is called.
        return object : NetworkBoundResource2<List<ItemCompany>>() {
            override fun loadFromNet(): LiveData<NetResp<List<ItemCompany>>> {
                return RetrofitManager.exec(service.searchCompany(name))
            }
        }.asLiveData()
    }

    // 公寓楼：从网络
    fun searchBuild(pageNum: Int, pageSize: Int, name: String, type: Int): LiveData<Resource<ListResponse<BuildBean>>> {
        return object : NetworkBoundResource2<ListResponse<BuildBean>>() {
            override fun loadFromNet(): LiveData<NetResp<ListResponse<BuildBean>>> {
                return RetrofitManager.exec(service.searchBuild(pageNum, pageSize, name, type))
            }
        }.asLiveData()
    }

    // 楼层：从网络
    fun searchFloor(pageNum: Int, pageSize: Int, buildingId: Int, name: String): LiveData<Resource<ListResponse<FloorBean>>> {
        return object : NetworkBoundResource2<ListResponse<FloorBean>>() {
            override fun loadFromNet(): LiveData<NetResp<ListResponse<FloorBean>>> {
                return RetrofitManager.exec(service.searchFloor(pageNum, pageSize, buildingId, name))
            }
        }.asLiveData()
    }

    // 门牌：从网络
    fun searchDoor(pageNum: Int, pageSize: Int, floorId: Int, buildingId: Int, name: String): LiveData<Resource<ListResponse<DoorBean>>> {
        return object : NetworkBoundResource2<ListResponse<DoorBean>>() {
            override fun loadFromNet(): LiveData<NetResp<ListResponse<DoorBean>>> {
                return RetrofitManager.exec(service.searchDoor(pageNum, pageSize, floorId, buildingId, name))
            }
        }.asLiveData()
    }

    // 获取用户可操作企业列表: 从网络，并保存到本地
    fun getCompanies(): LiveData<Resource<List<ItemCompany>>> {
        return object : NetworkBoundResource2<List<ItemCompany>>() {
            override fun loadFromNet(): LiveData<NetResp<List<ItemCompany>>> {
                return RetrofitManager.exec(cacheService.getCompanies())
            }

            /**
             * This override runs before the base class turns the response into the returned value.
             * When data is null, the stored companies are left untouched. A non-null empty list
             * clears the store and saves nothing, so the store ends up empty.
             */
            override fun processResponse(response: NetResp<List<ItemCompany>>): List<ItemCompany>? {
                val data = response.data
                if (data != null) {
                    // Clearing before saving replaces the stored list instead of merging it.
                    // Companies missing from the new response therefore do not survive.
                    UserDbUtil.clearCompanies()
                    UserDbUtil.saveCompanies(data)
                }
                // The return value still comes from the base implementation, so this override only
                // adds the database side effect.
                return super.processResponse(response)
            }
        }.asLiveData()
    }

    // 申请/加入企业：从网络
    fun apply(companyId: Long, userName: String, remark: String?): LiveData<Resource<Map<String, Any>>> {
        // The body is built once, when apply is called and outside the anonymous object. The same
        // RequestBody instance is passed to service.apply whenever loadFromNet runs. remark may be
        // null and is passed to put unchanged.
        val body = BodyBuilder()
                .put("companyId", companyId)
                .put("userName", userName)
                .put("remark", remark)
                .build()
        return object : NetworkBoundResource2<Map<String, Any>>() {
            override fun loadFromNet(): LiveData<NetResp<Map<String, Any>>> {
                return RetrofitManager.exec(service.apply(body))
            }
        }.asLiveData()
    }

    // 获取虚拟公司ID：从网络
    fun virtualCompanyId(doorplateId: Int): LiveData<Resource<VirtualCompanyBean>> {
        return object : NetworkBoundResource2<VirtualCompanyBean>() {
            override fun loadFromNet(): LiveData<NetResp<VirtualCompanyBean>> {
                return RetrofitManager.exec(service.virtualCompanyId(doorplateId, 3))
            }
        }.asLiveData()
    }

    // 申请认证：从网络
    fun identifyAuth(authType: String, uploadedImg: String): LiveData<Resource<Map<String, Any>>> {
        // If put throws, the exception is printed and the body is still built from whatever the
        // object holds at that point.
        var request = JSONObject()
        try {
            request.put("authType", authType)
            request.put("authImg", uploadedImg)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // The body comes from the JSON text rather than from a map, which is the other
        // BodyBuilder.build form used in this class.
        val body = BodyBuilder.build(request.toString())
        return object : NetworkBoundResource2<Map<String, Any>>() {
            override fun loadFromNet(): LiveData<NetResp<Map<String, Any>>> {
                return RetrofitManager.exec(service.identifyAuth(body))
            }
        }.asLiveData()
    }


    // 获取待审核认证：从网络
    fun getIdentifyAuth(): LiveData<Resource<IdentifyAuthenBean>> {
        return object : NetworkBoundResource2<IdentifyAuthenBean>() {
            override fun loadFromNet(): LiveData<NetResp<IdentifyAuthenBean>> {
                return RetrofitManager.exec(cacheService.getIdentifyAuth())
            }
        }.asLiveData()
    }

    // 提交访客邀请信息：从网络
    fun loadVisitorInviteSubmit(map: Map<String, Any>): LiveData<Resource<Map<String, Any>>> {
        return object : NetworkBoundResource2<Map<String, Any>>() {
            override fun loadFromNet(): LiveData<NetResp<Map<String, Any>>> {
                // Unlike apply and identifyAuth, the map is turned into a body inside loadFromNet,
                // so the conversion happens at fetch time.
                return RetrofitManager.exec(service.loadVisitorInviteSubmit(BodyBuilder.build(map)))
            }
        }.asLiveData()
    }

    // 访客邀请记录：从网络
    fun loadInviteRecord(): LiveData<Resource<ListResponse<InviteRecordBean>>> {
        return object : NetworkBoundResource2<ListResponse<InviteRecordBean>>() {
            override fun loadFromNet(): LiveData<NetResp<ListResponse<InviteRecordBean>>> {
                return RetrofitManager.exec(service.loadInviteRecord())
            }
        }.asLiveData()
    }

    // 查看访客邀请信息：从网络
    fun loadVisitorInviteData(): LiveData<Resource<VisitorInviteEntity>> {
        return object : NetworkBoundResource2<VisitorInviteEntity>() {
            override fun loadFromNet(): LiveData<NetResp<VisitorInviteEntity>> {
                return RetrofitManager.exec(service.loadVisitorInviteData())
            }
        }.asLiveData()
    }

    // 切换企业：从网络
    fun switchCompany(companyId: Int): LiveData<Resource<Map<String, Any>>> {
        return object : NetworkBoundResource2<Map<String, Any>>() {
            override fun loadFromNet(): LiveData<NetResp<Map<String, Any>>> {
                return RetrofitManager.exec(service.switchCompany(companyId))
            }
        }.asLiveData()
    }

    // 获取通讯录：从缓存
    fun getContacts(companyId: Int): LiveData<Resource<Company>> {
        return object : NetworkBoundResource2<Company>() {
            override fun loadFromNet(): LiveData<NetResp<Company>> {
                return RetrofitManager.exec(cacheService.getContacts(companyId))
            }
        }.asLiveData()
    }

    // 邀请详情：从网络
    fun getInvitationDetails(invitationId: Int): LiveData<Resource<InvitationBean>> {
        return object : NetworkBoundResource2<InvitationBean>() {
            override fun loadFromNet(): LiveData<NetResp<InvitationBean>> {
                return RetrofitManager.exec(service.getInvitationDetails(invitationId))
            }
        }.asLiveData()
    }

    // 意见反馈：从网络
    fun feedback(content: String, uploadedImg: String): LiveData<Resource<Map<String, Any>>> {
        var json = JSONObject()
        try {
            json.put("content", content)
            // TextUtils.isEmpty is true for an empty string, so the image key is omitted in that
            // case. For example, feedback("slow", "") sends only the content key, while a
            // non-empty uploadedImg adds an image key with that value.
            if (!TextUtils.isEmpty(uploadedImg)) json.put("image", uploadedImg)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return object : NetworkBoundResource2<Map<String, Any>>() {
            override fun loadFromNet(): LiveData<NetResp<Map<String, Any>>> {
                // The JSON object is serialized inside loadFromNet, so the body reflects the
                // object's contents at fetch time.
                return RetrofitManager.exec(service.feedback(BodyBuilder.build(json.toString())))
            }
        }.asLiveData()
    }

    fun loadFeedBackRecord(): LiveData<Resource<Map<String, Any>>> {
        return object : NetworkBoundResource2<Map<String, Any>>() {
            override fun loadFromNet(): LiveData<NetResp<Map<String, Any>>> {
                return RetrofitManager.exec(service.loadFeedBackRecord())
            }
        }.asLiveData()
    }


    // 更新用户信息：从网络
    fun updateUserInfo(body: RequestBody): LiveData<Resource<Map<String, Any>>> {
        return object : NetworkBoundResource2<Map<String, Any>>() {
            override fun loadFromNet(): LiveData<NetResp<Map<String, Any>>> {
                return RetrofitManager.exec(service.updateUserInfo(body))
            }
        }.asLiveData()
    }

    // 校验用户：从网络
    fun check(userId: Int, propId: Int): LiveData<Resource<Map<String, Any>>> {
        return object : NetworkBoundResource2<Map<String, Any>>() {
            override fun loadFromNet(): LiveData<NetResp<Map<String, Any>>> {
                return RetrofitManager.exec(service.check(userId, propId))
            }
        }.asLiveData()
    }

    // 审核人脸识别：从网络
    fun auth(userId: Int, propId: Int, status: Int): LiveData<Resource<Map<String, Any>>> {
        // Only status goes into the body. userId and propId reach service.auth as separate
        // arguments.
        val body = BodyBuilder()
                .put("status", status)
                .build()
        return object : NetworkBoundResource2<Map<String, Any>>() {
            override fun loadFromNet(): LiveData<NetResp<Map<String, Any>>> {
                return RetrofitManager.exec(service.auth(userId, propId, body))
            }
        }.asLiveData()
    }

    // 获取个人中心代办数量
    fun getOrderNum(): LiveData<Resource<OrderNumBean>> {
        return object : NetworkBoundResource2<OrderNumBean>() {
            override fun loadFromNet(): LiveData<NetResp<OrderNumBean>> {
                return RetrofitManager.exec(service.getOrderNum())
            }
        }.asLiveData()
    }

    // 上传个推id：从网络
    fun reportCid(cid: String): LiveData<Resource<Map<String, Any>>> {
        return object : NetworkBoundResource2<Map<String, Any>>() {
            override fun loadFromNet(): LiveData<NetResp<Map<String, Any>>> {
                return RetrofitManager.exec(service.reportCid(cid))
            }
        }.asLiveData()
    }

    // 获取用户中心菜单
    fun getUserCenterMenu(useNet: Boolean = true, useCache: Boolean = true): LiveData<Resource<Map<String, List<MenuGroup>>>> {
        // This uses the two-type NetworkBoundResource, which adds cache hooks to loadFromNet. Its
        // second type argument is Any. Both flags default to true, so a plain call reads the cache
        // and also fetches from the network.
        return object : NetworkBoundResource<Map<String, List<MenuGroup>>, Any>() {
            override fun useCache(): Boolean {
                // The caller's useCache flag is returned unchanged to the base class.
                return useCache
            }

            override fun shouldFetch(data: Map<String, List<MenuGroup>>?): Boolean {
                // The data argument is ignored, so the fetch decision depends only on useNet. With
                // useNet false, no fetch is made even when the cache returned nothing.
                return useNet
            }

            override fun loadFromNet(): LiveData<NetResp<Map<String, List<MenuGroup>>>> {
                return RetrofitManager.exec(cacheService.getUserCenterMenu())
            }

            /**
             * Only groups under the "list" key get isNet set to true, and groups under any other
             * key are returned unchanged. When response.data is null, the safe calls skip the loop
             * and null is returned. Results from loadFromCache do not pass through this method
             * here, so those groups keep whatever isNet value they were deserialized with.
             */
            override fun processResponse(response: NetResp<Map<String, List<MenuGroup>>>): Map<String, List<MenuGroup>>? {
                response.data?.get("list")?.forEach {
                    it.isNet = true
                }
                return response.data
            }

            /**
             * The cast is unchecked, so a mismatch in key or element types would surface only
             * where the map's values are read, not at this line.
             */
            @Suppress("UNCHECKED_CAST")
            override fun loadFromCache(): LiveData<Map<String, List<MenuGroup>>> {
                // This reads the same getUserCenterMenu endpoint as loadFromNet, but through
                // forceCacheService and RetrofitManager.cacheExec instead of exec.
                return RetrofitManager.cacheExec(forceCacheService.getUserCenterMenu()) as LiveData<Map<String, List<MenuGroup>>>
            }

        }.asLiveData()
    }

}

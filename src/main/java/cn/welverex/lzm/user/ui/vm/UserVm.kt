/*
 * Forwards user, company, building and visitor requests from the UI to one repository, and returns
 * each result as LiveData wrapped in Resource without changing arguments or results. The
 * repository is built lazily on the first call and shared by all methods for the ViewModel's
 * lifetime. The ViewModel keeps no reference to any returned LiveData, so callers observe each
 * returned object themselves. A repeated call hands back whatever the repository returns again.
 */
package cn.welverex.lzm.user.ui.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import cn.welverex.lzm.common.data.Resource
import cn.welverex.lzm.common.data.bean.ListResponse
import cn.welverex.lzm.connector.menu.bean.MenuGroup
import cn.welverex.lzm.connector.user.ItemCompany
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
import cn.welverex.lzm.user.data.repo.UserRepository

import okhttp3.RequestBody

class UserVm : ViewModel() {

    /**
     * Created on first use rather than at construction, under the default synchronized lazy mode,
     * so concurrent first calls still get one instance.
     */
    private val repo by lazy { UserRepository() }

    fun searchCompany(name: String): LiveData<Resource<List<ItemCompany>>> {
        return repo.searchCompany(name)
    }

    /**
     * Paging values and the type filter go through unchecked, so any range rules are left to the
     * repository.
     */
    fun searchBuild(pageNum: Int, pageSize: Int, name: String, type: Int): LiveData<Resource<ListResponse<BuildBean>>> {
        return repo.searchBuild(pageNum, pageSize, name, type)
    }

    fun searchFloor(pageNum: Int, pageSize: Int, buildingId: Int, name: String): LiveData<Resource<ListResponse<FloorBean>>> {
        return repo.searchFloor(pageNum, pageSize, buildingId, name)
    }

    /**
     * The door search is narrowed by both floorId and buildingId, so a caller must supply both.
     */
    fun searchDoor(pageNum: Int, pageSize: Int, floorId: Int, buildingId: Int, name: String): LiveData<Resource<ListResponse<DoorBean>>> {
        return repo.searchDoor(pageNum, pageSize, floorId, buildingId, name)
    }

    fun getCompanies(): LiveData<Resource<List<ItemCompany>>> {
        return repo.getCompanies()
    }

    /**
     * When remark is omitted it reaches the repository as null rather than as an empty string.
     */
    fun apply(companyId: Long, userName: String, remark: String? = null): LiveData<Resource<Map<String, Any>>> {
        return repo.apply(companyId, userName, remark)
    }

    fun virtualCompanyId(doorplateId: Int): LiveData<Resource<VirtualCompanyBean>> {
        return repo.virtualCompanyId(doorplateId)
    }

    fun identifyAuth(authType: String, uploadedImg: String): LiveData<Resource<Map<String, Any>>> {
        return repo.identifyAuth(authType, uploadedImg)
    }

    fun getIdentifyAuth(): LiveData<Resource<IdentifyAuthenBean>> {
        return repo.getIdentifyAuth()
    }

    /**
     * The map is passed as given; its keys and value types are not checked here and must match
     * what the repository expects.
     */
    fun loadVisitorInviteSubmit(map: Map<String, Any>): LiveData<Resource<Map<String, Any>>> {
        return repo.loadVisitorInviteSubmit(map)
    }

    fun loadInviteRecord(): LiveData<Resource<ListResponse<InviteRecordBean>>> {
        return repo.loadInviteRecord()
    }

    fun loadVisitorInviteData(): LiveData<Resource<VisitorInviteEntity>> {
        return repo.loadVisitorInviteData()
    }

    fun switchCompany(companyId: Int): LiveData<Resource<Map<String, Any>>> {
        return repo.switchCompany(companyId)
    }

    fun getInvitationDetails(invitationId: Int): LiveData<Resource<InvitationBean>> {
        return repo.getInvitationDetails(invitationId)
    }

    fun getContacts(companyId: Int): LiveData<Resource<Company>> {
        return repo.getContacts(companyId)
    }

    fun feedback(content: String, uploadedImg: String): LiveData<Resource<Map<String, Any>>> {
        return repo.feedback(content, uploadedImg)
    }

    fun loadFeedBackRecord(): LiveData<Resource<Map<String, Any>>> {
        return repo.loadFeedBackRecord()
    }

    /**
     * Takes an already built OkHttp RequestBody, so the caller fixes the content type and encoding
     * of the update.
     */
    fun updateUserInfo(body: RequestBody): LiveData<Resource<Map<String, Any>>> {
        return repo.updateUserInfo(body)
    }

    fun check(userId: Int, propId: Int): LiveData<Resource<Map<String, Any>>> {
        return repo.check(userId, propId)
    }

    fun auth(userId: Int, propId: Int, status: Int): LiveData<Resource<Map<String, Any>>> {
        return repo.auth(userId, propId, status)
    }

    fun getOrderNum(): LiveData<Resource<OrderNumBean>> {
        return repo.getOrderNum()
    }

    fun reportCid(cid: String): LiveData<Resource<Map<String, Any>>> {
        return repo.reportCid(cid)
    }

    /**
     * Both flags default to true and pass through unchanged, so a plain call passes true for
     * useNet and useCache.
     */
    fun getUserCenterMenu(useNet: Boolean = true, useCache: Boolean = true): LiveData<Resource<Map<String, List<MenuGroup>>>> {
        return repo.getUserCenterMenu(useNet, useCache)
    }
}

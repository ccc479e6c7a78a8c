/*
 * Requests upgrade information for an app id and a source version. The request goes through a
 * lazily created UserService, and the result is returned as LiveData of Resource by a
 * NetworkBoundResource2.
 */
package cn.welverex.lzm.user.data.repo

import androidx.lifecycle.LiveData
import cn.welverex.lzm.common.data.NetResp
import cn.welverex.lzm.common.data.NetworkBoundResource2
import cn.welverex.lzm.common.data.Resource
import cn.welverex.lzm.common.net.RetrofitManager
import cn.welverex.lzm.common.data.bean.Update
import cn.welverex.lzm.user.data.service.UserService

/**
 * @desc: 设置数据源管理类
 */
class SettingRepository {
    /**
     * The service is built only on the first checkUpgrade call. The default lazy mode synchronizes
     * that first creation.
     */
    private val service by lazy {
        RetrofitManager.create(UserService::class.java)
    }

    /**
     * 更新升级
     */
    fun checkUpgrade(app: Int, sourceVersion: String): LiveData<Resource<Update>> {
        return object : NetworkBoundResource2<Update>() {
            override fun loadFromNet(): LiveData<NetResp<Update>> {
                return RetrofitManager.exec(service.checkUpgrade(app, sourceVersion))
            }
        }.asLiveData()
    }

}

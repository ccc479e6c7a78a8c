/*
 * Wraps the entrance endpoints in NetworkBoundResource2 objects, so callers observe LiveData of
 * Resource values that draw on both a local cache and the network. Each method builds an anonymous
 * resource from three parts. It reads its cache synchronously from EntranceDbUtil into a new
 * MutableLiveData. It fetches through RetrofitManager.exec on the lazily created EntranceService.
 * It writes the response data back through EntranceDbUtil. The three methods differ only in
 * endpoint, cached type and how missing data is stored.
 */
package cn.welverex.lzm.entrance.repo

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import cn.welverex.lzm.common.data.NetResp
import cn.welverex.lzm.common.data.NetworkBoundResource2
import cn.welverex.lzm.common.data.Resource
import cn.welverex.lzm.common.data.bean.BannerInfoEntity
import cn.welverex.lzm.common.net.RetrofitManager
import cn.welverex.lzm.entrance.dao.EntranceDbUtil
import cn.welverex.lzm.entrance.entity.BannerInfoCache
import cn.welverex.lzm.entrance.entity.GuardStatus
import cn.welverex.lzm.entrance.entity.LLingDoor
import cn.welverex.lzm.entrance.service.EntranceService

class EntranceRepository {

    /**
     * Created on first use, so building the Retrofit service is deferred until a request is made.
     */
    private val service by lazy { RetrofitManager.create(EntranceService::class.java) }

    /**
     * 获门禁功能些权限信息
     */
    fun getGuardStatus(): LiveData<Resource<GuardStatus?>> {
        return object : NetworkBoundResource2<GuardStatus?>() {
            override fun useCache() = true

            override fun loadFromNet(): LiveData<NetResp<GuardStatus?>> {
                return RetrofitManager.exec(service.getGuardStatus())
            }

            override fun loadFromCache(): LiveData<GuardStatus?> = MutableLiveData<GuardStatus?>().apply {
                value = EntranceDbUtil.loadGuardStatus()
            }

            override fun saveToCache(response: NetResp<GuardStatus?>): Boolean {
                // A null payload leaves the stored guard status untouched, yet the method still
                // returns true.
                response.data?.apply { EntranceDbUtil.saveGuardStatus(this) }
                return true
            }

        }.asLiveData()
    }

    /**
     * 获取楼栋楼层
     */
    fun getFloorInfo(): LiveData<Resource<LLingDoor?>> {
        return object : NetworkBoundResource2<LLingDoor?>() {
            override fun useCache() = true

            override fun loadFromNet(): LiveData<NetResp<LLingDoor?>> {
                return RetrofitManager.exec(service.getFloorInfo())
            }

            override fun loadFromCache(): LiveData<LLingDoor?> = MutableLiveData<LLingDoor?>().apply {
                value = EntranceDbUtil.loadLLingDoor()
            }

            override fun saveToCache(response: NetResp<LLingDoor?>): Boolean {
                // The same rule applies here: null data skips the write but still reports true.
                response.data?.apply { EntranceDbUtil.saveLLingDoor(this) }
                return true
            }

        }.asLiveData()
    }

    /**
     * 加载Banner
     */
    fun loadBanner(type: Int): LiveData<Resource<List<BannerInfoEntity>>> {
        return object : NetworkBoundResource2<List<BannerInfoEntity>>() {
            override fun useCache() = true

            override fun loadFromNet(): LiveData<NetResp<List<BannerInfoEntity>>> {
                return RetrofitManager.exec(service.loadBanner(type))
            }

            override fun loadFromCache(): LiveData<List<BannerInfoEntity>> {
                return MutableLiveData<List<BannerInfoEntity>>().apply {
                    // Yields null when EntranceDbUtil.loadBanner returns null, because of the safe
                    // call.
                    value = EntranceDbUtil.loadBanner()?.bannerDataList
                }
            }

            override fun saveToCache(response: NetResp<List<BannerInfoEntity>>): Boolean {
                // A null or empty list clears the banner cache instead of saving an empty
                // BannerInfoCache, so previously stored banners are not kept.
                if (response.data.isNullOrEmpty()) {
                    EntranceDbUtil.clearBanner()
                } else {
                    EntranceDbUtil.saveBanner(BannerInfoCache(response.data))
                }
                return true
            }
        }.asLiveData()
    }

}

/*
 * Creates two IndexService instances on first use: a plain one, and one from createCacheService.
 * Every public method goes through load, which wraps the chosen call in a NetworkBoundResource2
 * and returns its LiveData, so each method call makes a new request.
 */
package cn.welverex.lzm.connector.menu.service

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import cn.welverex.lzm.common.data.NetResp
import cn.welverex.lzm.common.data.NetworkBoundResource2
import cn.welverex.lzm.common.data.Resource
import cn.welverex.lzm.common.net.RetrofitManager

import retrofit2.Call

/**
 * The home page's data. isNet asks the network afresh; otherwise an answer kept in the HTTP cache
 * may serve.
 */
class IndexVm : ViewModel() {
    private val service by lazy { RetrofitManager.create(IndexService::class.java) }
    private val cacheService by lazy { RetrofitManager.createCacheService(IndexService::class.java) }

    private fun <T> load(isNet: Boolean, call: IndexService.() -> Call<NetResp<T>>): LiveData<Resource<T>> =
            object : NetworkBoundResource2<T>() {
                // The call lambda runs on whichever service isNet picks, so one lambda serves both
                // the plain and the cache service.
                override fun loadFromNet() = RetrofitManager.exec((if (isNet) service else cacheService).call())
            }.asLiveData()

    /**
     * Menus and banners always use the plain service.
     */
    fun getMenus() = load(true) { getMenus() }

    fun getBanners() = load(true) { getBanners(1) }

    /**
     * Uses the plain service unless isNet is false and isCache is true: only the pair (false,
     * true) may be answered from the cache, and every other pair goes to the network.
     */
    fun getRecommend(isNet: Boolean, isCache: Boolean) = load(isNet || !isCache) { getRecommend() }

    fun getIndexNews(isNet: Boolean, isCache: Boolean) = load(isNet || !isCache) { getIndexNews(1, 5) }

    fun getNotices(useNet: Boolean, useCache: Boolean) = load(useNet || !useCache) { getNotices() }

    /**
     * The defaults (true, false) go to the network; this always asks for page 1 with the given
     * size.
     */
    fun getParkActivity(pageSize: Int, isNet: Boolean = true, isCache: Boolean = false) = load(isNet || !isCache) { getParkActivity(1, pageSize) }
}

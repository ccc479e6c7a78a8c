/*
 * Publishes a cache-then-network load as one LiveData of Resource. Construction posts loading,
 * optionally watches the cache, and then fetches from the network and posts success or error.
 * Subclasses supply loadFromNet and may override the cache, fetch and processing hooks. The
 * outcome is read through asLiveData. On failure, the response's actionType bits choose side
 * effects: bit 0 closes the top activity, and the other bits pick a toast, dialog, update page or
 * error page.
 */
package cn.welverex.lzm.common.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData

import cn.welverex.lzm.common.BaseApp
import cn.welverex.lzm.common.util.ARouterUtil
import cn.welverex.lzm.common.util.AppUtils
import cn.welverex.lzm.common.util.TipManager

import com.orhanobut.logger.Logger

/**
 *  缓存和数据改变逻辑
 */
abstract class NetworkBoundResource<ResultType, RequestType> {

    private val result = MediatorLiveData<Resource<ResultType>>()

    /**
     * The open hooks are called from the constructor, so a subclass's overrides run before that
     * subclass's own properties are initialised.
     */
    init {
        result.value = Resource.loading(null)
        if (useCache()) {
            @Suppress("LeakingThis")
            val dbSource = loadFromCache()
            // Each cache emission posts non-null data as success and then starts a network fetch.
            result.addSource(dbSource) { data ->
                if (data != null) {
                    setValue(Resource.success(data, "success"))
                }
                fetchFromNetwork(dbSource, data)
                // todo，重复加载DB  状态不一定正确
            }
        } else {
            fetchFromNetwork(null, null)
        }
    }

    protected open fun useCache() = true

    protected open fun shouldFetch(data: ResultType?) = true

    // 需要加载的数据
    protected open fun processResponse(response: NetResp<ResultType>): ResultType? = response.data

    protected open fun saveToCache(response: NetResp<ResultType>) = false

    /**
     * A value equal to the current one is skipped, so observers are not notified twice with the
     * same Resource.
     */
    private fun setValue(newValue: Resource<ResultType>?) {
        if (result.value != newValue) {
            result.value = newValue
        }
    }

    private fun fetchFromNetwork(dbSource: LiveData<ResultType>?, cacheData: ResultType?) {
        // When shouldFetch returns false, the last posted value stays as it is, either loading or
        // the cached success.
        if (!shouldFetch(cacheData)) return

        val apiResponse = loadFromNet()

        result.addSource(apiResponse) { response ->
            result.removeSource(apiResponse)
            if (dbSource != null) {
                result.removeSource(dbSource)
            }
            Logger.d("===============response$response")
            Logger.d("===============response${response?.success()}")
            // 网络请求返回:
            if (response?.success() == true) {
                // 转换数据，写入缓存
                val data = processResponse(response)
                if (data != null) {
                    // Once data is saved, the posted value comes from re-reading the cache rather
                    // than from data.
                    if (useCache() && saveToCache(response)) {
                        // 数据写入本地
                        result.addSource(loadFromCache()) { newData ->
                            setValue(Resource.success(newData, response.message ?: ""))
                        }
                    } else {
                        setValue(Resource.success(data, response.message ?: ""))
                        // On success, actionType 1 also toasts the server message.
                        when (response.actionType) {
                            1 -> {
                                TipManager.lzmToast(BaseApp.instance(), response.message)
                            }
                            else -> {

                            }
                        }

                    }
                } else {
                    // A response that succeeded but produced no data after processResponse is
                    // still reported as an error, carrying the server code.
                    setValue(Resource.error(response.message, data, response.code))
                    onFetchFailed()
                }
            } else {
                // 网络请求失败
                if (response == null) TipManager.lzmToast(BaseApp.instance(), null)
                else {
                    // 关闭当前页面
                    if (response.actionType and 0x1 == 0x1) {
                        val top = AppUtils.getTopActivity()
                        top?.finish()
                    }
                    //  展示方式
                    when (response.actionType and 0xfe) {
                        0x2 -> {
                            TipManager.lzmToast(BaseApp.instance(), response.message)
                        }
                        0x4 -> {
                            TipManager.showDialog(BaseApp.instance(), "提示", response.message)
                        }
                        0x6 -> {
                            ARouterUtil.navigation("/scaffold/UpdateRemindActivity")
                        }
                        0x8 -> {
                            ARouterUtil.navigation(BaseApp.instance(), "/base/ErrorStatusActivity",
                                    "net_response_code", 8)
                        }
                        0xa -> {
                            ARouterUtil.navigation(BaseApp.instance(), "/base/ErrorStatusActivity",
                                    "net_response_code", 10)
                        }
                        else -> {

                        }
                    }
                }

                // A null response falls back to a generic message and code 0.
                val msg = response?.message ?: "数据请求出错，请稍后重试"
                setValue(Resource.error(msg, null, response?.code ?: 0))
                onFetchFailed()
            }
        }
    }

    protected open fun onFetchFailed() {}

    /**
     * The default cache emits null. With useCache left true, the network fetch therefore starts
     * with null cache data.
     */
    protected open fun loadFromCache(): LiveData<ResultType> {
        return MutableLiveData<ResultType>().apply {
            value = null
        }
    }

    protected abstract fun loadFromNet(): LiveData<NetResp<ResultType>>

    /**
     * This exposes the mediator as read-only LiveData.
     */
    fun asLiveData() = result as LiveData<Resource<ResultType>>
}

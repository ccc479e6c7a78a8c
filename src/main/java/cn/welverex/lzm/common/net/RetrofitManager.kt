package cn.welverex.lzm.common.net

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import cn.welverex.lzm.common.BaseApp
import cn.welverex.lzm.common.connector.ITokenProviderHelper
import cn.welverex.lzm.common.data.NetResp

import okhttp3.Cache
import okhttp3.CacheControl
import okhttp3.OkHttpClient

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

import java.io.File

/**
 * Retrofit services on the backend's base address; every request carries the user's token.
 */
object RetrofitManager {
    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
                .cache(Cache(File(BaseApp.instance().cacheDir, "http"), 10L * 1024 * 1024))
                .addInterceptor { chain ->
                    chain.proceed(chain.request().newBuilder().header("token", ITokenProviderHelper.getToken()).build())
                }
                .build()
    }

    /** Reads only what the HTTP cache holds. */
    private val forceCacheClient: OkHttpClient by lazy {
        client.newBuilder().addInterceptor { chain ->
            chain.proceed(chain.request().newBuilder().cacheControl(CacheControl.FORCE_CACHE).build())
        }.build()
    }

    private fun retrofit(client: OkHttpClient) = Retrofit.Builder()
            .baseUrl(UrlManager.getBaseUrl())
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()

    fun <T> create(service: Class<T>): T = retrofit(client.newBuilder().cache(null).build()).create(service)

    /** A service whose responses are kept in the HTTP cache for forceCacheService to read. */
    fun <T> createCacheService(service: Class<T>): T = retrofit(client).create(service)

    fun <T> forceCacheService(service: Class<T>): T = retrofit(forceCacheClient).create(service)

    /**
     * Runs the call; posts the body with its HTTP code, the parsed error body, or null when the
     * request failed.
     */
    fun <T> exec(call: Call<NetResp<T>>): LiveData<NetResp<T>> {
        val data = MutableLiveData<NetResp<T>>()
        call.enqueue(object : Callback<NetResp<T>> {
            override fun onResponse(call: Call<NetResp<T>>, response: Response<NetResp<T>>) {
                val body = response.body()
                body?.httpCode = response.code()
                data.postValue(body ?: NetResp.fromJson(response.errorBody()?.string(), response.code()))
            }

            override fun onFailure(call: Call<NetResp<T>>, t: Throwable) {
                data.postValue(null)
            }
        })
        return data
    }

    /** Runs a call on a cache service and posts its data, or null when nothing is cached. */
    fun <T> cacheExec(call: Call<NetResp<T>>): LiveData<T?> {
        val data = MutableLiveData<T?>()
        call.enqueue(object : Callback<NetResp<T>> {
            override fun onResponse(call: Call<NetResp<T>>, response: Response<NetResp<T>>) {
                data.postValue(response.body()?.data)
            }

            override fun onFailure(call: Call<NetResp<T>>, t: Throwable) {
                data.postValue(null)
            }
        })
        return data
    }
}

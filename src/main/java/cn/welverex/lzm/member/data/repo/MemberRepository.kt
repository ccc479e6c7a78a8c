/*
 * Turns any MemberService call into a LiveData of Resource: load takes a lambda that picks the
 * call on the service, and a NetworkBoundResource2 runs it through RetrofitManager.exec.
 */
package cn.welverex.lzm.member.data.repo

import androidx.lifecycle.LiveData

import cn.welverex.lzm.common.data.NetResp
import cn.welverex.lzm.common.data.NetworkBoundResource2
import cn.welverex.lzm.common.data.Resource
import cn.welverex.lzm.common.net.RetrofitManager
import cn.welverex.lzm.member.data.service.MemberService

import retrofit2.Call

/** The member service's calls as loads. */
class MemberRepository {
    /**
     * Created lazily, once per repository instance.
     */
    val service: MemberService by lazy { RetrofitManager.create(MemberService::class.java) }

    /**
     * For example load { vipInfo() } gives a LiveData of Resource of VipInfoEntity.
     */
    fun <T> load(call: MemberService.() -> Call<NetResp<T>>): LiveData<Resource<T>> =
            object : NetworkBoundResource2<T>() {
                override fun loadFromNet(): LiveData<NetResp<T>> = RetrofitManager.exec(service.call())
            }.asLiveData()
}

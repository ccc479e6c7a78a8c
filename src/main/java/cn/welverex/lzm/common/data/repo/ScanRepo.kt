/*
 * Resolves a scanned code's md5Key into a ScanEntity with one network call. The result is wrapped
 * as LiveData of Resource through NetworkBoundResource2.
 */
package cn.welverex.lzm.common.data.repo

import androidx.lifecycle.LiveData
import cn.welverex.lzm.common.data.NetResp
import cn.welverex.lzm.common.data.NetworkBoundResource2
import cn.welverex.lzm.common.data.Resource
import cn.welverex.lzm.common.data.scan.ScanEntity
import cn.welverex.lzm.common.data.service.ScanService
import cn.welverex.lzm.common.net.RetrofitManager

/**
 * desc: 用于识别传过来的二维码数据
 */
class ScanRepo {
    /**
     * Created on first use, then reused by every later loadScan on this instance.
     */
    private val scanService by lazy { RetrofitManager.create(ScanService::class.java) }

    fun loadScan(md5Key: String): LiveData<Resource<ScanEntity>> {
        return object : NetworkBoundResource2<ScanEntity>() {
            override fun loadFromNet(): LiveData<NetResp<ScanEntity>> {
                // The key is passed through unchanged. Each loadScan call makes a new resource and
                // a new request.
                return RetrofitManager.exec(scanService.loadScan(md5Key))
            }
        }.asLiveData()
    }
}

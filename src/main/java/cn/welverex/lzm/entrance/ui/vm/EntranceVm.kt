/*
 * Exposes the entrance repository's guard status, floor passes and banners to the door-access
 * page, each call going straight to one repository instance.
 */
package cn.welverex.lzm.entrance.ui.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import cn.welverex.lzm.common.data.Resource
import cn.welverex.lzm.entrance.entity.LLingDoor
import cn.welverex.lzm.entrance.repo.EntranceRepository

class EntranceVm : ViewModel() {
    private val repo = EntranceRepository()

    fun getGuardStatus() = repo.getGuardStatus()

    /** Each read loads the floors again. */
    val floorInfo: LiveData<Resource<LLingDoor?>>
        get() = repo.getFloorInfo()

    fun loadBanner(type: Int) = repo.loadBanner(type)
}

/*
 * Gives the UI an upgrade check by passing the app code and current version to a repository made
 * once per ViewModel, and returns the repository's LiveData result.
 */
package cn.welverex.lzm.user.ui.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import cn.welverex.lzm.common.data.Resource
import cn.welverex.lzm.common.data.bean.Update
import cn.welverex.lzm.user.data.repo.SettingRepository

class SettingVm : ViewModel() {
    private val settingRepository = SettingRepository()

    fun checkUpgrade(app: Int, sourceVersion: String): LiveData<Resource<Update>> {
        return settingRepository.checkUpgrade(app, sourceVersion)
    }

    companion object {
        const val ANDROID = 11
    }
}

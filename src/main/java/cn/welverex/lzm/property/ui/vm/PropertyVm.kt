/*
 * Hands release-permission and release-application requests straight to a PropertyRepo created on
 * first use, returning the repo's results unchanged.
 */
package cn.welverex.lzm.property.ui.vm

import androidx.lifecycle.ViewModel

import cn.welverex.lzm.property.data.release.ReleaseApplyEntity
import cn.welverex.lzm.property.repo.PropertyRepo

class PropertyVm : ViewModel() {
    private val repo by lazy { PropertyRepo() }

    fun loadReleasePermission() = repo.loadReleasePermission()

    fun loadReleaseApplySubmit(entity: ReleaseApplyEntity) = repo.loadReleaseApplySubmit(entity)
}

/*
 * Looks up a scan by md5Key through a ScanRepo it owns and returns the repo's result.
 */
package cn.welverex.lzm.common.ui.vm

import androidx.lifecycle.ViewModel

import cn.welverex.lzm.common.data.repo.ScanRepo

class ScanVm : ViewModel() {
    private val repo = ScanRepo()

    fun loadScan(md5Key: String) = repo.loadScan(md5Key)
}

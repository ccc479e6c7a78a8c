/*
 * Passes list requests, a URL plus ListParams, straight to a ListRepo this view model owns and
 * returns the repo's result.
 */
package cn.welverex.lzm.common.ui.vm

import androidx.lifecycle.ViewModel

import cn.welverex.lzm.common.data.bean.ListParams
import cn.welverex.lzm.common.data.repo.ListRepo

class ListVm : ViewModel() {
    private val repo = ListRepo()

    fun loadData(url: String, params: ListParams) = repo.loadData(url, params)
}

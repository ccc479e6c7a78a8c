package cn.welverex.lzm.scaffold.ui.vm

import androidx.lifecycle.ViewModel

import cn.welverex.lzm.scaffold.data.repo.MainRepo

class MainVm : ViewModel() {
    private val repo = MainRepo()

    /** The tabs; with hasStatus they are fetched from the backend, else read from the cache. */
    fun getTabbars(hasStatus: Boolean) = repo.getTabData(hasStatus)
}

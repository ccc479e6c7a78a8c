/*
 * Activity base for IListDataUi screens, paging 10 items per request starting from page 1.
 */
package cn.welverex.lzm.common.ui

import android.content.Context

/**
 * 后台返回列表数据时的Activity父类
 */
abstract class BaseListActivity<T> : BaseActivity(), IListDataUi<T> {

  override var pageSize: Int = 10
  override var pageNum: Int = 1
  override val uiContext: Context
    get() = this@BaseListActivity

  /**
   * Order matters: setupRefreshLoadMore reads the views and adapter that initLayout sets.
   */
  override fun setup() {
    dataList = ArrayList()
    initLayout()
    setupRefreshLoadMore()
  }

}

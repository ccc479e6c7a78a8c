/*
 * Fragment base for paged lists: setup replaces the data list with an empty one, then builds the
 * layout and refresh/load-more, paging from page 1 in tens.
 */
package cn.welverex.lzm.common.ui.fragment

import android.content.Context
import cn.welverex.lzm.common.ui.IListDataUi
import com.scwang.smartrefresh.layout.api.RefreshLayout

/**
 * @description 列表数据UI
 */
abstract class BaseListFragment<T> : BaseFragment, IListDataUi<T> {
    override var pageSize = 10
    override var pageNum = 1

    constructor() : super()
    constructor(contentLayoutId: Int) : super(contentLayoutId)

    /**
     * 初始化
     */
    override fun setup() {
        dataList = ArrayList()
        initLayout()
        setupRefreshLoadMore()
    }

    /**
     * Null whenever the fragment is detached from its host.
     */
    override val uiContext: Context?
        get() = context
}

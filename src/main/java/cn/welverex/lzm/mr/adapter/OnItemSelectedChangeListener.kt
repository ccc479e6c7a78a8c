/*
 * Callback that passes the current set of selected reservation times.
 */
package cn.welverex.lzm.mr.adapter

import cn.welverex.lzm.mr.bean.ReserveTime

interface OnItemSelectedChangeListener {
    /**
     * 选中队列变化时，回调最新的选中列表。包含刚刚更新的数据。
     */
    fun onSelectedChange(items: ArrayList<ReserveTime>?)
}

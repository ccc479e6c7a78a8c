/*
 * Base for adapters of reservation time slots, tracking selection through each ReserveTime's
 * isSelected flag. refreshData drops null entries, replaces the adapter data and then sends the
 * selected items to the listener.
 */
package cn.welverex.lzm.mr.adapter

import android.content.Context
import androidx.annotation.LayoutRes
import cn.welverex.lzm.mr.bean.ReserveTime
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

abstract class ReserveBaseAdapter(context: Context,
                                   listener: OnItemSelectedChangeListener,
                                   @LayoutRes layoutRes: Int
) :
    BaseQuickAdapter<ReserveTime, BaseViewHolder>(layoutRes, ArrayList<ReserveTime>()) {

    var context: Context
    var listener: OnItemSelectedChangeListener

    /**
     * JvmName keeps this getter from clashing with getSelectedItems below on the JVM. Each read
     * builds a new list.
     */
    @get:JvmName("selectedItemsOf") protected val selectedItems: ArrayList<ReserveTime> get() = getSelectedItems()

    protected fun getSelectedItems(): ArrayList<ReserveTime> {
        val items = ArrayList<ReserveTime>()
        // If items 0 and 2 are selected, the result holds those two in data order.
        for (i in data.indices) {
            if (data[i].isSelected) {
                items.add(data[i])
            }
        }
        return items
    }

    fun refreshData(items: List<ReserveTime?>?) {
        // A null argument leaves the data unchanged and sends no callback.
        if (items != null){
            replaceData(items.filterNotNull())
            listener.onSelectedChange(getSelectedItems())
        }
    }

    init {
        this.context = context
        this.listener = listener
    }
}

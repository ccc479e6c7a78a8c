/*
 * Shows the province keys as an eight-column grid in a dialog; a tap hands the key's index and
 * text to the listener and closes the dialog. keys is read in onStart, after construction, so a
 * subclass's override is already set.
 */
package cn.welverex.lzm.parking.dialog

import android.app.Dialog
import android.content.Context
import android.widget.ArrayAdapter
import android.widget.GridView

import cn.welverex.lzm.parking.R

/**
 * Picks the plate's province, shown as its one-character short name.
 */
open class CommonAddressDialog(context: Context, private val listener: AddressListener) : Dialog(context, R.style.my_dialog_style) {

    interface AddressListener {
        fun refreshActivity(addressId: Int, type: String?)
    }

    protected open val keys = "京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼".map { it.toString() }

    override fun onStart() {
        super.onStart()
        // onStart runs on every show, so the grid is built only the first time and later shows
        // reuse it.
        if (findViewById<GridView>(R.id.gvKeys) != null) return
        setContentView(GridView(context).apply {
            id = R.id.gvKeys
            numColumns = 8
            adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, keys)
            setOnItemClickListener { _, _, position, _ ->
                listener.refreshActivity(position, keys[position])
                dismiss()
            }
        })
    }
}

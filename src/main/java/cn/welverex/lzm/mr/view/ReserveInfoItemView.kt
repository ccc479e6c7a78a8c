/*
 * Shows one name and value row of a reservation. init runs the base setup, inflates the row layout
 * into this view and hides the negotiable marker. bind then writes the bean's name and value into
 * the inflated text views.
 */
package cn.welverex.lzm.mr.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import cn.welverex.lzm.mr.R

/** One answer of the booking form: the field's name and its value. */
class ReserveInfoItemView(context: Context, attrs: AttributeSet? = null) : ReserveInfoItemBaseView(context, attrs) {
    init {
        initView()
        LayoutInflater.from(context).inflate(R.layout.mr_layout_reserve_date_item_view, this, true)
        findViewById<View>(R.id.tvNegotiable).visibility = View.GONE
    }

    override fun bind(bean: ReserveContentBean) {
        findViewById<TextView>(R.id.tvItemName).text = bean.name
        findViewById<TextView>(R.id.tvItemValue).text = bean.value
    }
}

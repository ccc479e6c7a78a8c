/*
 * Shows one ReserveContentBean as a name with an optional value line and an optional negotiable
 * note. The value line is styled through getColorTextPrice, and bind sets every visibility so a
 * view bound more than once shows only the current bean.
 */
package cn.welverex.lzm.mr.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import cn.welverex.lzm.mr.getColorTextPrice
import cn.welverex.lzm.mr.R

class ReserveDateItemView(context: Context, attrs: AttributeSet? = null) : ReserveInfoItemBaseView(context, attrs) {

    /**
     * The lazy lookups run on first use, which comes after init has inflated the layout into this
     * view.
     */
    private val tvItemName by lazy { findViewById<TextView>(R.id.tvItemName) }
    private val tvItemValue by lazy { findViewById<TextView>(R.id.tvItemValue) }
    private val tvNegotiable by lazy { findViewById<TextView>(R.id.tvNegotiable) }

    /**
     * initView sets layout params and padding first, then the layout is inflated and attached to
     * this view.
     */
    init {
        initView()
        LayoutInflater.from(context).inflate(R.layout.mr_layout_reserve_date_item_view, this, true)
    }


    override fun bind(bean: ReserveContentBean) {
        tvItemName.text = bean.name
        // An empty value hides the value line and the negotiable text.
        if (bean.value.isEmpty()) {
            tvItemValue.visibility = View.GONE
            tvNegotiable.visibility = View.GONE
        } else {
            // Set back to VISIBLE explicitly in case an earlier bind with an empty value hid it.
            tvItemValue.visibility = View.VISIBLE
            // The value is never bold, and its price color changes only when needModifyPriceColor
            // is true.
            tvItemValue.text = bean.value.getColorTextPrice(context, isBold = false, needModifyPriceColor = bean.needModifyPriceColor)

            // The negotiable note appears only when the value is non-empty and negotiableDesc is
            // neither null nor empty.
            if (bean.negotiableDesc.isNullOrEmpty()) {
                tvNegotiable.visibility = View.GONE
            } else {
                tvNegotiable.visibility = View.VISIBLE
                tvNegotiable.text = bean.negotiableDesc
            }
        }
    }
}

/*
 * Shows one ReserveContentBean as a goods row, with a rounded cover image, a name and a quantity
 * label. bind sets every visibility, so a view that is reused follows only the latest bean.
 */
package cn.welverex.lzm.mr.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.welverex.lzm.common.util.loadRound
import cn.welverex.lzm.mr.R

class ReserveGoodsItemView(context: Context, attrs: AttributeSet? = null) : ReserveInfoItemBaseView(context, attrs) {

    private val ivGoodsLogo by lazy { findViewById<ImageView>(R.id.ivGoodsLogo) }
    private val tvItemName by lazy { findViewById<TextView>(R.id.tvItemName) }
    private val tvGoodsNum by lazy { findViewById<TextView>(R.id.tvGoodsNum) }

    init {
        initView()
        LayoutInflater.from(context).inflate(R.layout.mr_layout_reserve_goods_item_view, this, true)
    }


    override fun bind(bean: ReserveContentBean) {
        // Loads coverImg with rounded corners, passing 4 as the corner argument, and uses
        // placeholder_banner both while the image loads and when loading fails.
        ivGoodsLogo.loadRound(bean.coverImg, 4) {
            placeholder(R.mipmap.placeholder_banner)
            error(R.mipmap.placeholder_banner)
        }
        tvItemName.text = bean.name
        // An empty value hides the quantity label.
        if (bean.value.isEmpty()) {
            tvGoodsNum.visibility = View.GONE
        } else {
            tvGoodsNum.visibility = View.VISIBLE
            // The value is prefixed with "X", so "2" shows as "X2".
            tvGoodsNum.text = "X${bean.value}"
        }

    }
}

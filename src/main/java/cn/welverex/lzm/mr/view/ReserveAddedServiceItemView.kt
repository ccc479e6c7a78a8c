/*
 * Displays one added-service row of a reservation, with a rounded cover image and a name taken
 * from a ReserveContentBean.
 */
package cn.welverex.lzm.mr.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView

import cn.welverex.lzm.common.util.loadRound
import cn.welverex.lzm.mr.R

/**
 * 预约- 增值服务展示view
 */
class ReserveAddedServiceItemView(context: Context, attr: AttributeSet? = null) : ReserveInfoItemBaseView(context, attr) {

    private val ivServiceLogo: ImageView by lazy { findViewById(R.id.ivServiceLogo) }
    private val tvItemName: TextView by lazy { findViewById(R.id.tvItemName) }

    init {
        // initView from the base class runs before this row's own layout is inflated into it.
        initView()
        LayoutInflater.from(context).inflate(R.layout.mr_layout_reserve_added_service_item_view, this, true)
    }

    override fun bind(bean: ReserveContentBean) {
        // The banner placeholder shows while loading and also replaces the image if loading fails.
        ivServiceLogo.loadRound(bean.coverImg, 4) {
            placeholder(R.mipmap.placeholder_banner)
            error(R.mipmap.placeholder_banner)
        }
        tvItemName.text = bean.name
    }
}

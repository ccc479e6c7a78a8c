/*
 * Binds a list of menu groups where each row shows the group name above its own nested four-column
 * grid of menu items. Each bind of a group row builds a new grid layout manager and a new
 * anonymous child adapter over that group's menus. Taps on inner items go to the optional listener
 * with both the outer group position and the inner item position.
 */
package cn.welverex.lzm.pservice.adapter

import android.content.Context
import android.text.TextUtils
import android.widget.ImageView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.welverex.lzm.connector.menu.bean.MenuGroup
import cn.welverex.lzm.connector.menu.bean.MenuItem
import cn.welverex.lzm.pservice.R

import coil.api.load

import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

class NestAdapter(context: Context, datas: List<MenuGroup>) :
    CommonAdapter<MenuGroup>(context, R.layout.item_platform_service_layout, datas) {

    /**
     * Checked as each inner item is bound, so set it before the grid rows bind if their clicks are
     * to be wired.
     */
    var mServiceRcvListener: OnServiceRcvListener? = null

    interface OnServiceRcvListener {
        fun onServiceDetailClick(momPosition: Int, position: Int)
    }

    fun setOnServiceRcvListener(serviceRcvListener: OnServiceRcvListener) {
        this.mServiceRcvListener = serviceRcvListener
    }

    override fun convert(holder: ViewHolder, menuGroup: MenuGroup, monPosition: Int) {

        holder.setText(R.id.service_title_tv, menuGroup.groupName)
        val service_details_rcv = holder.getView<RecyclerView>(R.id.service_details_rcv)
        service_details_rcv.layoutManager = GridLayoutManager(mContext, SERVICE_SPAN_COUNT)

        val childAdapter = object : CommonAdapter<MenuItem>(mContext, R.layout.item_service_details_layout, menuGroup.menus) {

            override fun convert(holder: ViewHolder, ct: MenuItem, position: Int) {
                holder.setText(R.id.service_name_tv, ct.title)

                val res = mContext.resources

                // Looks up a local mipmap by name as the fallback image. An empty icon name uses
                // the placeholder name, and getIdentifier returning 0 (no match) also falls back
                // to the placeholder.
                val iconName = if (TextUtils.isEmpty(ct.icon)) "lzm_icon_home_zw" else ct.icon
                var resId = res.getIdentifier(iconName, "mipmap", mContext.packageName)
                if (resId == 0) {
                    resId = R.mipmap.lzm_icon_home_zw
                }
                // The remote iconUrl is the image actually shown. The local resource appears only
                // when Coil fails to load it.
                holder.getView<ImageView>(R.id.service_iv).load(ct.iconUrl) {
                    error(resId)
                }

                if (mServiceRcvListener != null) {
                    holder.convertView.setOnClickListener { mServiceRcvListener!!.onServiceDetailClick(monPosition, position) }
                }
            }

        }
        service_details_rcv.adapter = childAdapter
    }

    companion object {
        private const val SERVICE_SPAN_COUNT = 4
    }
}

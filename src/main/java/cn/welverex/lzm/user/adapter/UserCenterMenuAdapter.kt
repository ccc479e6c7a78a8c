/*
 * Renders user-center menu groups as a vertical list, with each group's menu entries laid out in a
 * flex container and some entries showing a count or verification badge. Binding a group fills its
 * entries with icon, title and click routing, and picks the badge by the entry's jump type. Order
 * counts and identity status come in later through setOrderModel and setIdentityAuth, and these
 * refresh only the group positions recorded during binding. Company status is read from the local
 * database each time an entry is bound.
 */
package cn.welverex.lzm.user.adapter

import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.welverex.lzm.connector.menu.bean.MenuGroup
import cn.welverex.lzm.connector.menu.bean.MenuItem
import cn.welverex.lzm.connector.route.RouterJumpUtil
import cn.welverex.lzm.user.R
import cn.welverex.lzm.user.dao.UserDbUtil
import cn.welverex.lzm.user.data.bean.IdentifyAuthenBean
import cn.welverex.lzm.user.data.bean.OrderNumBean

import coil.Coil
import coil.request.LoadRequestBuilder

import com.google.android.flexbox.FlexboxLayout
import com.qmuiteam.qmui.kotlin.onClick

class UserCenterMenuAdapter(private val groupList: List<MenuGroup>) : RecyclerView.Adapter<UserCenterMenuAdapter.ViewHolder>() {

    private var orderNum: OrderNumBean? = null

    private var identifyAuth: IdentifyAuthenBean? = null

    /**
     * Positions are added each time a matching entry is bound and are kept until clearSet; being a
     * set, rebinding the same group adds no duplicate.
     */
    private val orderPositionSet: MutableSet<Int> = mutableSetOf() // 存储订单view所在的位置

    private val idPositionSet: MutableSet<Int> = mutableSetOf() // 存储身份认证view所在的位置

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.user_item_group_layout, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return groupList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val menuGroup = groupList[position]
        holder.groupName.text = menuGroup.groupName
        // Cached entry views are added again below, so they are detached from the container first;
        // Android rejects adding a child that still has a parent.
        holder.flContent.removeAllViews()

        // 复用已创建的菜单view，不够时补充，多余的隐藏
        if (menuGroup.menus.size > holder.viewList.size) {
            for (i in holder.viewList.size - 1 until menuGroup.menus.size) {
                val view = LayoutInflater.from(holder.itemView.context).inflate(R.layout.user_item_group_menu_layout, holder.flContent, false)
                holder.viewList.add(view)
            }
        } else if (holder.viewList.size > menuGroup.menus.size) {
            for (i in menuGroup.menus.size until holder.viewList.size) {
                holder.viewList[i].visibility = View.GONE
            }
        }

        menuGroup.menus.forEachIndexed { index, item ->
            val view = holder.viewList[index]
            onItemData(view, item, position)
            holder.flContent.addView(view)
        }
    }

    // 填充数据
    private fun onItemData(view: View, item: MenuItem, groupNum: Int) {
        val ivImg: ImageView = view.findViewById(R.id.ivImg)
        val tvName: TextView = view.findViewById(R.id.tvName)
        val flCount: FrameLayout = view.findViewById(R.id.flCount)
        val tvCount: TextView = view.findViewById(R.id.tvCount)

        val resources: Resources = view.context.resources
        // getIdentifier returns 0 when no mipmap has that name, for example an icon name not
        // packaged in the app, and the next line then falls back to the placeholder.
        val id: Int = resources.getIdentifier(if (item.icon.isNullOrEmpty()) "user_icon_36_36_placeholder" else item.icon!!, "mipmap", view.context.packageName)
        val resId = if (id == 0) R.mipmap.user_icon_36_36_placeholder else id

        // The local icon is used as both placeholder and error image, so a missing or failing
        // iconUrl still shows it.
        Coil.imageLoader(ivImg.context).execute(LoadRequestBuilder(ivImg.context)
                .data(item.iconUrl)
                .target(ivImg)
                .placeholder(resId)
                .error(resId)
                .build()
        )
        tvName.text = item.title

        view.onClick {
            RouterJumpUtil.onMenuItemJump(view.context, item)
        }

        when (item.jumpType) {
            1761 -> { // 显示订单按钮
                orderPositionSet.add(groupNum)
                onOrderView(flCount, tvCount, item.jumpId)
            }
            2013 -> { // 身份认证按钮
                idPositionSet.add(groupNum)
                onIdentityAuth(flCount, tvCount)
            }
            2012 -> { // 企业认证
                onCompanyAuth(flCount, tvCount)
            }
            else -> {
                flCount.visibility = View.GONE
            }
        }
        view.visibility = View.VISIBLE
    }

    // 订单数
    private fun onOrderView(countLayout: FrameLayout, tvCount: TextView, count: Int) {
        var mCount = 0
        // jumpId picks the counter: 1 unpaid, 2 unsent, 3 unreceived; any other value, or no order
        // data yet, gives 0 and hides the badge.
        when (count) {
            1 -> {
                mCount = orderNum?.unpaidNum ?: 0
            }
            2 -> {
                mCount = orderNum?.unSentNum ?: 0
            }
            3 -> {
                mCount = orderNum?.unReceivedNum ?: 0
            }
        }

        countLayout.visibility = if (mCount > 0) View.VISIBLE else View.GONE
        // A count of 150 shows the badge with the text "99".
        tvCount.text = if (mCount > 99) "99" else mCount.toString()
    }

    // 身份认证按钮
    private fun onIdentityAuth(countLayout: FrameLayout, tvCount: TextView) {
        // With no status loaded yet, the badge stays hidden even though the text reads not
        // verified.
        countLayout.visibility = if (identifyAuth != null && !identifyAuth!!.isAuthenticated) View.VISIBLE else View.GONE
        tvCount.text = if (identifyAuth != null && identifyAuth!!.isAuthenticated) "已认证" else "未认证"
    }

    // 企业认证
    private fun onCompanyAuth(countLayout: FrameLayout, tvCount: TextView) {
        var isAuth = false
        // Any company marked default counts as verified; an empty list shows the not-verified
        // badge.
        val companies = UserDbUtil.loadCompanies()
        companies.forEach { com ->
            if (com.isDefault()) isAuth = true
        }
        countLayout.visibility = if (isAuth) View.GONE else View.VISIBLE
        tvCount.text = if (isAuth) "已认证" else "未认证"
    }

    /**
     * Only groups already bound with an order entry are refreshed, so data set before the first
     * bind shows up when those groups are first bound.
     */
    fun setOrderModel(data: OrderNumBean?) {
        orderNum = data
        orderPositionSet.forEach {
            notifyItemChanged(it)
        }
    }

    fun setIdentityAuth(data: IdentifyAuthenBean?) {
        identifyAuth = data
        idPositionSet.forEach {
            notifyItemChanged(it)
        }
    }

    // 清除记录的位置
    fun clearSet() {
        orderPositionSet.clear()
        idPositionSet.clear()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val groupName: TextView = itemView.findViewById(R.id.groupName)
        val flContent: FlexboxLayout = itemView.findViewById(R.id.flContent)
        /**
         * Entry views inflated for this holder, reused across binds by index.
         */
        val viewList = mutableListOf<View>()
    }


}

/*
 * Lays out a list of views inside a FlexboxLayout as equal-width columns, sized from the screen
 * width. The menu overloads pass a menu bean's column count and views to addChildItemView. That
 * function subtracts the column gaps and the margins and padding of this layout and every
 * ancestor, then divides the rest by the column count. It then replaces the layout's children with
 * the visible views, each fixed to that width.
 */
package cn.welverex.lzm.connector.util

import android.view.View
import android.view.ViewGroup
import androidx.core.view.marginEnd
import androidx.core.view.marginStart
import cn.welverex.lzm.common.util.dp2px
import cn.welverex.lzm.common.util.getScreenWidth
import cn.welverex.lzm.connector.menu.bean.MenuBean
import com.google.android.flexbox.FlexboxLayout

@JvmName("addMenuItemViewTo")
fun addMenuItemView(layout: FlexboxLayout, menu: MenuBean) = layout.addMenuItemView(menu)

fun FlexboxLayout.addMenuItemView(menu: MenuBean) {
    addChildItemView(FlexBoxChildItemBean(menu.columnNum,menu.viewList))
}
fun FlexboxLayout.addChildItemView(bean: FlexBoxChildItemBean) {
    //如果viewlist是创建时即大小且parent一致，则不需要重新适配parent宽度
    if(bean.viewList.isNotEmpty() && bean.viewList.size==childCount && bean.viewList[0].parent==this) return
    val context=this.context

    // For 3 columns, two 10dp gaps come off the screen width before any margins are removed.
    var contentWidth = getScreenWidth(context) - (bean.columnNum - 1 ) * dp2px(context, 10)
    contentWidth -= marginStart
    contentWidth -= marginEnd
    contentWidth -= paddingStart + paddingEnd
    // 逐级减去所有父布局的外边距和内边距
    fun fitWidth(view: View) {
        (view.parent as? ViewGroup)?.let {
            contentWidth -= it.marginStart
            contentWidth -= it.marginEnd
            contentWidth -= it.paddingStart + it.paddingEnd
            fitWidth(it)
        }
    }
    // Starts with this layout's parent and keeps climbing while each parent is still a ViewGroup.
    fitWidth(this)

    // Example: 1080px left with 3 columns gives 360px per item, and any fraction is dropped.
    val itemWidth = (contentWidth / bean.columnNum).toInt()

    removeAllViews()

    bean.viewList.forEach {
        // Hidden views are skipped, so after removeAllViews they are left out of the layout.
        if (it.visibility != View.VISIBLE) return@forEach
        it.layoutParams = FlexboxLayout.LayoutParams(
            FlexboxLayout.LayoutParams.MATCH_PARENT,
            FlexboxLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            maxWidth = itemWidth
            minWidth = itemWidth
        }
        (it.parent as? ViewGroup)?.removeView(it)

        // A view must first be detached from its old parent before it can be added here.
        addView(it)
    }
}

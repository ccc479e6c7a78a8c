/*
 * Derives layout values for menu groups and loads menu item icons. getItemStyle and getViewStyle
 * split groupStyle. getColumnNum maps the item style, then the module, to items per row, and
 * getViewType maps the number of child views, then the view style, then the module, to a layout
 * code. loadIcon hands Coil a request that targets the given ImageView.
 */
package cn.welverex.lzm.connector.menu.bean

import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import coil.Coil
import coil.request.LoadRequestBuilder

fun MenuItem.loadIcon(imageView: ImageView) {
    // An empty icon falls back to a fixed mipmap name. getIdentifier returns 0 when no mipmap has
    // that name. The same resource serves as placeholder, error and fallback, so a failed or
    // missing iconUrl still shows the local icon.
    val resId = imageView.resources.getIdentifier(if (TextUtils.isEmpty(icon)) "lzm_icon_whole_control" else icon, "mipmap", imageView.context.packageName)

    Coil.imageLoader(imageView.context).execute(LoadRequestBuilder(imageView.context)
            .data(iconUrl)
            .target(imageView)
            .placeholder(resId)
            .error(resId)
            .fallback(resId)
            .build())
}

/**
 * groupStyle除以100的部分
 */
fun MenuGroup.getItemStyle(): Int {
    // Integer division truncates toward zero, so 1112 gives 11 and any value below 100 gives 0,
    // which matches no ITEM_STYLE constant.
    return groupStyle / 100
}

/**
 * groupStyle的后两位
 */
fun MenuGroup.getViewStyle(): Int {
    return groupStyle % 100
}

/**
 * 每行显示多少个goods
 */
fun MenuGroup.getColumnNum(): Float {
    val itemStyle = lazy {
        getItemStyle()
    }
    return when {
        // Item style is checked before the module, so a ToolGroup with style 11xx gets 3 columns
        // rather than 4. Only styles outside 10 to 13 and 20 reach the module checks.
        itemStyle.value == MenuGroup.ITEM_STYLE_10 -> {
            4f
        }
        itemStyle.value == MenuGroup.ITEM_STYLE_11 -> {
            3f
        }
        itemStyle.value == MenuGroup.ITEM_STYLE_12 || itemStyle.value == MenuGroup.ITEM_STYLE_13 || itemStyle.value == MenuGroup.ITEM_STYLE_20 -> {
            2f
        }
        groupModule == MenuGroup.TOOL_GROUP -> {
            4f
        }
        groupModule == MenuGroup.PARTITION_GROUP -> {
            2f
        }
        groupModule == MenuGroup.UNION_GROUP -> {
            4f
        }
        else -> {
            1f
        }
    }
}

/**
 * @return MenuItem的子布局样式
 */
fun MenuGroup.getViewType(viewList: List<View>): Int {
    return when {
        // Child count decides first: zero views gives 1 and exactly one gives 5, whatever
        // groupStyle says. View style 11, 12 or 13 counts only from two views up, e.g. groupStyle
        // 1012 with three views gives 3.
        viewList.isEmpty() -> {
            1
        }
        viewList.size == 1 -> {
            5
        }
        else -> {
            val viewStyle = lazy {
                getViewStyle()
            }
            when {
                viewStyle.value == 11 -> 2
                viewStyle.value == 12 -> 3
                viewStyle.value == 13 -> 4
                groupModule == MenuGroup.TOOL_GROUP -> 2
                groupModule == MenuGroup.PARTITION_GROUP -> 2
                groupModule == MenuGroup.UNION_GROUP -> 2
                else -> 1
            }
        }
    }
}

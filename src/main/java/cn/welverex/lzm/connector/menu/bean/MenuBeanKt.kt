/*
 * Adapts a MenuBean to the group it is shown in, then binds its header views. convert reads the
 * group's groupModule, sets title, more-link, layout and click fields on the bean, and returns the
 * same bean. showTitle later reads those fields to set the visibility, listeners and text of a
 * title view and an optional more view, so convert must run first for its settings to show.
 */
package cn.welverex.lzm.connector.menu.bean

import android.content.Context
import android.view.View
import android.widget.TextView

import cn.welverex.lzm.common.data.entity.JumpEntity
import cn.welverex.lzm.common.util.ARouterUtil
import cn.welverex.lzm.connector.R
import cn.welverex.lzm.connector.route.RouterJumpUtil

/**
 * Only assigns fields and never clears them, so NoticeGroup or any unknown module leaves the bean
 * as it was. The literals match the MenuGroup constants. PartitionGroup and ToolGroup show a title
 * only when getItemStyle is 20, e.g. groupStyle 2012.
 */
fun MenuBean.convert(context: Context, group: MenuGroup): MenuBean {
    when (group.groupModule) {
        "RecommendGroup" -> {
            showTitle = true
            isRecommendGroup = true
            recommendGroupTitle = listOf("\u7f8e\u98df\u63a8\u8350", "\u4f18\u54c1\u63a8\u8350")
            viewType = 3
            columnNum = 3f
        }
        "PartitionGroup" -> {
            if (group.getItemStyle() == MenuGroup.ITEM_STYLE_20) {
                showTitle = true
            }
        }
        "ToolGroup" -> {
            if (group.getItemStyle() == MenuGroup.ITEM_STYLE_20) {
                showTitle = true
            }
        }
        "NewsGroup" -> {
            showTitle = true
            showMore = true
            showTitleLine = true
            titleGradientBgColorResList = listOf(
                    R.color.c11,
                    R.color.color_f9f9f9
            )
            contentBgRes = R.color.color_f9f9f9
            moreClickListener = View.OnClickListener {
                ARouterUtil.navigation(context, "/discovery/DiscoveryListActivity", Pair("url", "business/v2/info/discoveries"))
            }
        }
        "EnterpriseGroup" -> {
            showTitle = true
            showMore = true
            columnNum = 5f
            viewType = 7
            moreClickListener = View.OnClickListener {
                // title is read when the click happens, not when convert runs, so later changes to
                // the bean's title reach the opened screen.
                ARouterUtil.aRouter.build("/pservice/ServiceNewsActivity").withInt("menu_id", 0).withString("menu_title", this@convert.title).navigation(context)
            }
        }
        "UnionGroup" -> {
            showTitle = true
            columnNum = 4f
        }
        "BannerGroup" -> {
            columnNum = 1f
            viewType = 6
        }
        "B2BServiceGroup" -> {
            showTitle = true
        }
        "DiscoveryGroup" -> {
            showTitle = true
            showMore = true
            showTitleLine = true
        }
        "ActivityGroup" -> {
            showTitle = true
            showMore = true
            showTitleLine = true
            moreClickListener = View.OnClickListener {
                RouterJumpUtil.onJump(context, 1902, JumpEntity())
            }
        }
    }
    return this
}

fun MenuBean.showTitle(tvTitle: TextView, tvMore: TextView? = null) {
    // Runs before the title branch, because hiding the title below also forces the more view to
    // GONE whatever showMore says.
    tvMore?.visibility = if (showMore) {
        View.VISIBLE
    } else {
        View.GONE
    }
    tvTitle.visibility = if (showTitle) {
        View.VISIBLE
    } else {
        tvMore?.visibility = View.GONE
        View.GONE
    }
    tvTitle.setOnClickListener(titleClickListener)
    tvMore?.setOnClickListener(moreClickListener)

    // For a recommend group whose views fit in one row, e.g. columnNum 3f with 2 views, the bean's
    // own title wins and the first recommendGroupTitle is the fallback. With more views than
    // columns, the first recommendGroupTitle is used even when title is set. A null or empty list
    // gives empty text.
    if (isRecommendGroup && columnNum >= viewList.size.toFloat()) {
        var defaultTitle = title.takeIf { !it.isNullOrEmpty() }
        defaultTitle = defaultTitle.takeIf { !it.isNullOrEmpty() }
                ?: recommendGroupTitle?.takeIf { it.isNotEmpty() }?.get(0)
        tvTitle.text = defaultTitle.takeIf { !it.isNullOrEmpty() }
                ?: ""
    } else {
        if (isRecommendGroup) {
            tvTitle.text = recommendGroupTitle?.takeIf { it.isNotEmpty() }?.get(0) ?: ""
        } else {
            tvTitle.text = title
        }
    }
}

package cn.welverex.lzm.connector.util

import android.view.View

/**
 * 流式布局item数据
 *
 */
data class FlexBoxChildItemBean(
    val columnNum: Float=1f,
    val viewList: List<View>
)

/*
 * Holds the settings for showing a web page: either a link or an HTML snippet, plus title bar,
 * caching, reload, back and right-button options. It implements Serializable, so it can be written
 * through Java serialization.
 */
package cn.welverex.lzm.common.data.bean

import java.io.Serializable

/**
 * Every property is a var with a default, so callers set only what differs. The nullable strings
 * default to empty, except expressOrderSn, which defaults to null.
 */
data class WebParam(
        var url: String? = "", // 网页链接
        var htmlSeg: String? = "", // html 源码片段
        var showTitleBar: Boolean = true, // 是否显示标题栏
        var title: String? = "", //  标题
        var cache: Boolean = true, // 设置 H5 页面是否开启缓存
        var canReload: Boolean = true,
        var showBack: Boolean = true,
        var rightText: String? = "", // 右边文字
        var rightIcon: Int = 0, // 右边图标
        var rightAction: WebRightBtnAction = WebRightBtnAction.None,
        var shareType: Int = 0, // 分享类型
        var expressOrderSn: String? = null): Serializable

package cn.welverex.lzm.connector.webview

/** What a web page shares to WeChat. */
data class WebShareContent(val url: String, val title: String?, val description: String?, val thumbUrl: String, val timeline: Boolean = false)

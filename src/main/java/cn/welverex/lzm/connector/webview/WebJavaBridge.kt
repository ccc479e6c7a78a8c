package cn.welverex.lzm.connector.webview

import android.content.Context
import android.net.Uri

import cn.welverex.lzm.connector.route.RouterJumpUtil

/**
 * Handles a page's welverex:// link: "welverex://<jump type>?id=<id>&shopType=<shop type>"
 * jumps as a shared item of that type does.
 */
object WebJavaBridge {
    fun handleAction(context: Context?, action: String) {
        val uri = Uri.parse("welverex://$action")
        RouterJumpUtil.onShareJump(context, uri.host, uri.getQueryParameter("id"), uri.getQueryParameter("shopType"))
    }
}

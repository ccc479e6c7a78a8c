/*
 * Turns a WebShareContent into a WeChat web-page message and sends it through the API object
 * WeiXinPay supplies. It goes to a chat, or to Moments when timeline is set, and the result is
 * what sendReq reports.
 */
package cn.welverex.lzm.connector.util

import android.content.Context
import android.graphics.Bitmap

import cn.welverex.lzm.common.pay.wx.WeiXinPay
import cn.welverex.lzm.connector.webview.WebShareContent

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject

/**
 * Shares a web page to WeChat; false when WeChat did not take it.
 */
class ShareUtil(private val context: Context) {
    fun shareToWx(content: WebShareContent, thumb: Bitmap?): Boolean {
        val message = WXMediaMessage(WXWebpageObject(content.url))
        message.title = content.title
        message.description = content.description
        thumb?.let { message.setThumbImage(Bitmap.createScaledBitmap(it, 150, 150, true)) }
        val req = SendMessageToWX.Req()
        // The current time makes each transaction string distinct, so a later reply can be told
        // apart from other requests.
        req.transaction = "webpage" + System.currentTimeMillis()
        req.message = message
        req.scene = if (content.timeline) SendMessageToWX.Req.WXSceneTimeline else SendMessageToWX.Req.WXSceneSession
        return WeiXinPay.getWxPayAPI(context).sendReq(req)
    }
}

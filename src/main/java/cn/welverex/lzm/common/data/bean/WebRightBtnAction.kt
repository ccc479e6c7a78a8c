package cn.welverex.lzm.common.data.bean

import java.io.Serializable

/** What the web page's right title button does. */
enum class WebRightBtnAction : Serializable {
    None, Share, CallPhone
}

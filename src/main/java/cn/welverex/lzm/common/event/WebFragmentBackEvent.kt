package cn.welverex.lzm.common.event

/** A web page asks its screen to go back: directFinish closes the screen whatever its history. */
data class WebFragmentBackEvent(val directFinish: Boolean)

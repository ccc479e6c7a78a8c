package cn.welverex.lzm.connector.push.entity

/** Posted when the unread messages change, so the tab dot is redrawn. */
class DotChangedEvt

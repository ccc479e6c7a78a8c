package cn.welverex.lzm.user.data.bean

/** How many orders wait for payment, for sending and for receipt. */
data class OrderNumBean(val unpaidNum: Int = 0, val unSentNum: Int = 0, val unReceivedNum: Int = 0)

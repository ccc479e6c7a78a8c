package cn.welverex.lzm.express.event

/** Posted on EventBus when an order changes. */
class ExpressEventMessage(val message: String)

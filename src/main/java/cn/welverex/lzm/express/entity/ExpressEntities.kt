package cn.welverex.lzm.express.entity

/** One step of the tracking timeline. */
class ActionsBean(val occurTime: String? = null, val actionDesc: String? = null)

class ExpressCompanyBean(val expressCompanyCode: String? = null, val expressCompanyName: String? = null)

class ExpressWeightBean(val weight: Int = 0)

/** A new order (no screen here places one). */
class MakeOrderRequest

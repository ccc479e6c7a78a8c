package cn.welverex.lzm.express.entity.response

/** The item types (no screen here reads them). */
class ExpressTypeResponse(val list: List<String> = listOf())

package cn.welverex.lzm.common.data.bean

/** Which page of a list to load, with the list's own query parameters. */
data class ListParams(val pageSize: Int, val pageNum: Int, val extraParams: Map<String, String>?)

package cn.welverex.lzm.common.data.bean

/**
 * One page of a list: its rows, the page number, how many pages and rows there are.
 */
data class ListResponse<T>(val list: List<T> = listOf(), val pageNum: Int = 0, val pages: Int = 0, val total: Int = 0)

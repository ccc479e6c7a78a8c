package cn.welverex.lzm.pservice.ui.dialog

/** Asked to reload the comment list from its first page. */
interface CommentListUpdateListener {
    fun onRefresh()
}

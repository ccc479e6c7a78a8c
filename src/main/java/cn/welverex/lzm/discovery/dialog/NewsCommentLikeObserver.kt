/*
 * Receives news top-comment like results and discards them, so neither success nor failure changes
 * anything.
 */
package cn.welverex.lzm.discovery.dialog

import androidx.lifecycle.Observer

import cn.welverex.lzm.common.data.Resource

/**
 * 新闻一楼评论点赞结果，不做处理
 */
internal object NewsCommentLikeObserver : Observer<Resource<Map<String, Any>>> {
    override fun onChanged(resource: Resource<Map<String, Any>>) {
    }
}

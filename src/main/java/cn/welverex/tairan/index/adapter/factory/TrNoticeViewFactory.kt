/*
 * Supplies a menu group's notice block as zero or one view. createItemViews switches to the main
 * dispatcher and suspends in getNoticesAwait, which observes the LiveData from getNotices under
 * the given lifecycle owner. initView then reads the announcements list and resumes that call with
 * a TrNoticeView or null. The contentView field is shared by every call on one factory instance.
 */
package cn.welverex.tairan.index.adapter.factory

import android.content.Context
import android.view.View

import androidx.lifecycle.LifecycleOwner

import cn.welverex.lzm.common.data.Resource
import cn.welverex.lzm.common.data.ResourceState
import cn.welverex.lzm.connector.menu.MenuItemViewFactory
import cn.welverex.lzm.connector.menu.bean.MenuGroup
import cn.welverex.lzm.connector.menu.bean.Notice
import cn.welverex.lzm.connector.menu.service.IndexVm

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TrNoticeViewFactory : MenuItemViewFactory {

    /**
     * This view is created on the first non-empty result and reused afterwards, so later calls
     * refill and return the same view object.
     */
    private var contentView: TrNoticeView? = null

    override suspend fun createItemViews(
        context: Context,
        indexVm: IndexVm,
        owner: LifecycleOwner,
        menuGroup: MenuGroup
    ): List<View> = withContext(Dispatchers.Main) {
        // A null result, from failure or from no announcements, is filtered out, so the menu
        // receives an empty list.
        listOf(indexVm.getNoticesAwait(context, menuGroup, owner))
            .filterNotNull()
    }

    /**
     * 等待公告数据返回，成功时得到公告视图，失败或无数据时得到 null
     */
    private suspend inline fun IndexVm.getNoticesAwait(
        context: Context,
        menuGroup: MenuGroup,
        owner: LifecycleOwner
    ): View? {
        // getNotices is passed isNet and its negation. The caller stays suspended until the
        // observer resumes cont, and loading-type states resume nothing.
        return suspendCoroutine { cont ->
            getNotices(menuGroup.isNet, !menuGroup.isNet)
                .observe(owner) {
                    if (it.state == ResourceState.Success) {
                        initView(context, it, cont)
                    } else if (it.state == ResourceState.Failure) {
                        cont.resume(null)
                    }
                }
        }
    }

    fun initView(context: Context, it: Resource<Map<String, List<Notice>>>,
        cont: Continuation<View?>
    ) {
        // Main.immediate runs the block in place when the caller is already on the main thread.
        GlobalScope.launch(Dispatchers.Main.immediate) {
            val msgs = mutableListOf<Notice>().apply {
                // A null data map, or a map without the announcements key, gives an empty list.
                // For example, data of an empty map resumes with null.
                val anns = it.data?.get("announcements") ?: emptyList()
                addAll(anns)
            }

            if (msgs.isEmpty()) {
                cont.resume(null)

            } else {
                if (contentView == null)
                    contentView = TrNoticeView(context)

                contentView!!.initData(msgs)
                cont.resume(contentView)
            }
        }
    }

    override fun refresh() {
    }
}

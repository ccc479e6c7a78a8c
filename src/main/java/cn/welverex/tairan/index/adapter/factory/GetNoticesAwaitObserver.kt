/*
 * Settles one pending Continuation<View?> from notice resource emissions. Success is passed to
 * TrNoticeViewFactory.initView, which fills or reuses the notice view and resumes the continuation
 * from a main-thread coroutine. Failure resumes it with null at once.
 */
package cn.welverex.tairan.index.adapter.factory

import android.content.Context
import android.view.View

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import cn.welverex.lzm.common.data.Resource
import cn.welverex.lzm.common.data.ResourceState
import cn.welverex.lzm.connector.menu.bean.MenuGroup
import cn.welverex.lzm.connector.menu.bean.Notice
import cn.welverex.lzm.connector.menu.service.IndexVm

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class GetNoticesAwaitObserver(
    private val cont: Continuation<View?>,
    private val factory: TrNoticeViewFactory,
    private val indexVm: IndexVm,
    private val menuGroup: MenuGroup,
    private val owner: LifecycleOwner,
    private val context: Context
) : Observer<Resource<Map<String, List<Notice>>>> {
    /**
     * States other than Success and Failure fall through untouched, so the waiting coroutine keeps
     * waiting.
     */
    override fun onChanged(t: Resource<Map<String, List<Notice>>>) {
        if (t.state == ResourceState.Success) {
            factory.initView(context, t, cont)
        } else if (t.state == ResourceState.Failure) {
            cont.resume(null)
        }
    }
}

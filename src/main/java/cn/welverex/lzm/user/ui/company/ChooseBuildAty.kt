/*
 * Screen that lets the user pick one BuildBean from search results and hands it back to the caller
 * as the activity result. The caller passes the current selection under "build_bean".
 * getCurrentBean reads it back so the lazily built adapter can mark it as selected. The search
 * override turns the view model's LiveData reply into a Triple of success flag, list and error
 * message. refreshData casts the generic list back to BuildBean for the adapter. A row click puts
 * the chosen bean into the result Intent under the same "build_bean" key and closes the screen.
 */
package cn.welverex.lzm.user.ui.company

import com.alibaba.android.arouter.facade.annotation.Route
import cn.welverex.lzm.common.route.UserPath

import android.app.Activity
import android.content.Intent

import cn.welverex.lzm.common.data.ResourceState
import cn.welverex.lzm.common.util.ARouterUtil
import cn.welverex.lzm.user.R
import cn.welverex.lzm.user.adapter.ChooseBuildAdapter
import cn.welverex.lzm.user.data.bean.BuildBean

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

@Route(path = UserPath.USER_CHOOSE_BUILD)
class ChooseBuildAty : BaseChooseAty() {
    companion object {
        /**
         * Starts the screen for a result with request code 1; a null bean means nothing is
         * preselected.
         */
        fun lunch(activity: Activity, bean: BuildBean?) {
            val router = ARouterUtil.getARouter().build("/user/ChooseBuildAty")
            router.withSerializable("build_bean", bean)
            router.navigation(activity, 1)
        }
    }

    override val titleRes: Int = R.string.choose_build

    override val etHint: String = "请输入楼栋"

    override val emptyText: String = "没有搜索到楼栋"

    override val adapter = lazy {
        ChooseBuildAdapter(this).apply {
            selectBean = getCurrentBean()
            clickListener = {
                setResult(Activity.RESULT_OK, Intent().apply {
                    putExtra("build_bean", it as BuildBean)
                })
                onBackPressed()
            }
        }
    }

    /**
     * The safe cast gives null when the extra is absent or holds another type.
     */
    private fun getCurrentBean(): BuildBean? = intent?.getSerializableExtra("build_bean") as? BuildBean

    override fun setup() {
        super.setup()

        showLoading(true)
        search()
    }

    // Suspends until the search LiveData reports success or failure.
    override suspend fun search(text: String?): Triple<Boolean, List<BuildBean>?, String?> = suspendCoroutine { coroutine ->
        userVm.searchBuild(1, 1000, text.orEmpty(), 2).observe(this, { response ->
            when (response.state) {
                // Success resumes with the page's list, which is null when the response data is
                // null; any other state leaves the coroutine suspended until a later Success or
                // Failure emission.
                ResourceState.Success -> {
                    val data = response.data?.list
                    coroutine.resume(Triple(true, data, null))
                }
                ResourceState.Failure ->
                    coroutine.resume(Triple(false, null, response.message))
            }
        })
    }

    override fun refreshData(list: List<Any>) {
        // Every element is cast to BuildBean, so an element of any other type throws
        // ClassCastException.
        adapter.value.refreshData(list.map { it as BuildBean })
    }
}

/*
 * Screen that searches companies by name and returns the chosen ItemCompany to the caller. search
 * wraps the view model's searchCompany LiveData in a suspending call that yields a Triple of
 * success flag, result list and error message. refreshData passes the results to the lazily
 * created CompanySearchAdapter. Clicking a row stores the company under COMPANY_KEY in the result
 * Intent, sets RESULT_OK and closes the screen.
 */
package cn.welverex.lzm.user.ui.company

import com.alibaba.android.arouter.facade.annotation.Route
import cn.welverex.lzm.common.route.UserPath

import android.app.Activity
import android.content.Intent

import cn.welverex.lzm.common.data.ResourceState
import cn.welverex.lzm.common.util.ARouterUtil
import cn.welverex.lzm.connector.user.ItemCompany
import cn.welverex.lzm.user.R
import cn.welverex.lzm.user.adapter.CompanySearchAdapter

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

@Route(path = UserPath.USER_CHOOSE_COMPANY)
class ChooseCompanyActivity : BaseChooseAty() {
    companion object {
        const val COMPANY_KEY = "company_key"
        const val REQUEST_CODE = 1

        /**
         * Opened for a result with request code 1, the same value as REQUEST_CODE, so callers can
         * match on that constant.
         */
        fun lunch(activity: Activity) {
            val router = ARouterUtil.getARouter().build("/user/ChooseCompanyActivity")
            router.navigation(activity, 1)
        }
    }

    override val titleRes: Int = R.string.choose_enterprise

    override val etHint: String = "请输入企业名称"

    override val emptyText: String = "没有搜索到公司"

    // Suspends until the search LiveData reports success or failure.
    override suspend fun search(text: String?): Triple<Boolean, List<ItemCompany>?, String?> = suspendCoroutine { coroutine ->
        userVm.searchCompany(text.orEmpty()).observe(this, { response ->
            when (response.state) {
                // A null search text is sent as an empty string, and on success the response data
                // is used directly as the list.
                ResourceState.Success -> {
                    coroutine.resume(Triple(true, response.data, null))
                }
                ResourceState.Failure ->
                    coroutine.resume(Triple(false, null, response.message))
            }
        })
    }

    override val adapter = lazy {
        CompanySearchAdapter(this).apply {
            // The first click argument is ignored; only the company goes into the result.
            setClickListener { _, com ->
                val result = Intent().apply {
                    putExtra(COMPANY_KEY, com)
                }
                setResult(RESULT_OK, result)
                onBackPressed()
            }
        }
    }

    override fun refreshData(list: List<Any>) {
        // Each element is cast to ItemCompany, so any other type throws ClassCastException.
        adapter.value.refreshData(list.map { it as ItemCompany })
    }
}

/*
 * Lets the user pick a door for a given building and floor and hands the pick back to the caller.
 * The building id, floor id and previous door arrive as intent extras. The previous door
 * preselects a row, and tapping a row returns that DoorBean under "door_bean" with RESULT_OK and
 * closes the screen. Callers open it through lunch with request code 3.
 */
package cn.welverex.lzm.user.ui.company

import com.alibaba.android.arouter.facade.annotation.Route
import cn.welverex.lzm.common.route.UserPath

import android.app.Activity
import android.content.Intent

import androidx.lifecycle.Observer

import cn.welverex.lzm.common.data.Resource
import cn.welverex.lzm.common.data.ResourceState
import cn.welverex.lzm.common.data.bean.ListResponse
import cn.welverex.lzm.common.util.ARouterUtil
import cn.welverex.lzm.user.R
import cn.welverex.lzm.user.adapter.ChooseBuildAdapter
import cn.welverex.lzm.user.data.bean.DoorBean

import kotlin.Lazy
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * 选择门牌
 */
@Route(path = UserPath.USER_CHOOSE_DOOR)
class ChooseDoorAty : BaseChooseAty() {


    /**
     * This getter and floorId re-read the intent on every access, and a missing extra or a null
     * intent gives 0.
     */
    private val buildId: Int
        get() = intent?.getIntExtra("build_id", 0) ?: 0

    private val floorId: Int
        get() = intent?.getIntExtra("floor_id", 0) ?: 0

    /**
     * This is null when the extra is absent or is not a DoorBean, so no row starts selected.
     */
    private val lastBean: DoorBean?
        get() = intent?.getSerializableExtra("door_bean") as? DoorBean

    override val titleRes: Int = R.string.choose_door
    override val etHint: String = "请输入门牌"
    override val emptyText: String = "没有搜索到门牌"
    /**
     * The click handler casts the tapped item to DoorBean.
     */
    override val adapter: Lazy<ChooseBuildAdapter> = lazy {
        ChooseBuildAdapter(this).also {
            it.selectBean = lastBean
            it.clickListener = { bean ->
                setResult(RESULT_OK, Intent().putExtra("door_bean", bean as DoorBean))
                onBackPressed()
            }
        }
    }

    override fun setup() {
        super.setup()
        showLoading(true)
        search()
    }

    /**
     * This asks for page 1 with up to 1000 doors and sends an empty string for null text. Only
     * Success and Failure resume the coroutine, and other states leave it waiting.
     */
    override suspend fun search(text: String?): Triple<Boolean, List<DoorBean>?, String?> =
            suspendCoroutine { cont ->
                userVm.searchDoor(1, 1000, floorId, buildId, text.orEmpty()).observe(this, Observer<Resource<ListResponse<DoorBean>>> {
                    when (it.state) {
                        ResourceState.Success -> cont.resume(Triple(true, it.data?.list, null))
                        ResourceState.Failure -> cont.resume(Triple(false, null, it?.message))
                        else -> {}
                    }
                })
            }

    /**
     * Every item is cast to DoorBean, so an item of another type throws ClassCastException.
     */
    override fun refreshData(list: List<Any>) {
        adapter.value.refreshData(list.map { it as DoorBean })
    }

    companion object {
        /**
         * ChooseFloorAty matches request code 3 to receive the chosen door.
         */
        fun lunch(activity: Activity, bean: DoorBean?, buildId: Int, floorId: Int) {
            ARouterUtil.aRouter.build("/user/ChooseDoorAty")
                    .withInt("build_id", buildId)
                    .withInt("floor_id", floorId)
                    .withSerializable("door_bean", bean)
                    .navigation(activity, 3)
        }
    }
}

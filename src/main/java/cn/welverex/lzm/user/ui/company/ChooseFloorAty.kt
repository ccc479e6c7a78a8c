/*
 * Lets the user pick a floor in a building and then a door on that floor, and returns both
 * together. Tapping a floor marks it selected in the adapter and opens ChooseDoorAty with that
 * floor's id. This screen finishes with RESULT_OK only when the door screen sends back a DoorBean,
 * carrying the selected floor as "floor_bean" and the door as "door_bean". Backing out of the door
 * screen leaves the floor list open. Search turns the view model's observed floor list into a
 * Triple of success flag, list and message. Callers open it through lunch with request code 2.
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
import cn.welverex.lzm.user.data.bean.FloorBean

import kotlin.Lazy
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * 选择楼层
 */
@Route(path = UserPath.USER_CHOOSE_FLOOR)
class ChooseFloorAty : BaseChooseAty() {

    private val buildId: Int
        get() = intent?.getIntExtra("build_id", 0) ?: 0

    private val lastBean: FloorBean?
        get() = intent?.getSerializableExtra("floor_bean") as? FloorBean

    /**
     * This is the door chosen earlier, passed on to ChooseDoorAty so that screen can preselect it.
     */
    private val doorBean: DoorBean?
        get() = intent?.getSerializableExtra("door_bean") as? DoorBean

    override val titleRes: Int = R.string.choose_floor
    override val etHint: String = "请输入楼层"
    override val emptyText: String = "没有搜索到楼层"
    /**
     * The click handler stores the tapped floor in selectBean, where onActivityResult reads it
     * later. An item that is not a FloorBean, or has a null floorId, opens the door screen with
     * floor id 0.
     */
    override val adapter: Lazy<ChooseBuildAdapter> = lazy {
        ChooseBuildAdapter(this).also {
            it.selectBean = lastBean
            it.clickListener = { bean ->
                it.selectBean = bean
                it.notifyDataSetChanged()
                ChooseDoorAty.lunch(this, doorBean, buildId, (bean as? FloorBean)?.floorId ?: 0)
            }
        }
    }

    override fun setup() {
        super.setup()
        showLoading(true)
        search()
    }

    /**
     * This asks for page 1 with up to 1000 floors and sends an empty string for null text. Only
     * Success and Failure resume the coroutine.
     */
    override suspend fun search(text: String?): Triple<Boolean, List<FloorBean>?, String?> =
            suspendCoroutine { cont ->
                userVm.searchFloor(1, 1000, buildId, text.orEmpty()).observe(this, Observer<Resource<ListResponse<FloorBean>>> {
                    when (it.state) {
                        ResourceState.Success -> cont.resume(Triple(true, it.data?.list, null))
                        ResourceState.Failure -> cont.resume(Triple(false, null, it?.message))
                        else -> {}
                    }
                })
            }

    override fun refreshData(list: List<Any>) {
        adapter.value.refreshData(list.map { it as FloorBean })
    }


    /**
     * Other request codes, and results without a DoorBean, do nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 3 is the request code used by ChooseDoorAty.lunch
        if (requestCode == 3) {
            (data?.getSerializableExtra("door_bean") as? DoorBean)?.let {
                val intent = Intent()
                val selectBean = adapter.value.selectBean
                // The floor comes from the adapter, so it is the one tapped just before the door
                // screen opened.
                intent.putExtra("floor_bean", selectBean as? FloorBean)
                intent.putExtra("door_bean", it)
                setResult(RESULT_OK, intent)
                onBackPressed()
            }
        }
    }

    companion object {
        /**
         * This passes the previous floor and door so that both pickers can preselect them.
         */
        fun lunch(activity: Activity, bean: FloorBean?, doorBean: DoorBean?, buildId: Int) {
            ARouterUtil.aRouter.build("/user/ChooseFloorAty")
                .withInt("build_id", buildId)
                .withSerializable("floor_bean", bean)
                .withSerializable("door_bean", doorBean)
                .navigation(activity, 2)
        }
    }
}

/*
 * Shows a full-screen dialog with a building list placed relative to an anchor view, and remembers
 * the last chosen building name through SpAccessor. Callers use show, which stores the anchor, the
 * list and the listener before the fragment is shown. onStart then builds the adapter with the
 * saved name and positions the content. Picking a different building saves its name and calls the
 * listener. Any pick, or a tap on the outer frame, dismisses the dialog.
 */
package cn.welverex.lzm.entrance.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import cn.welverex.lzm.common.data.SpAccessor
import cn.welverex.lzm.common.util.dp2px
import cn.welverex.lzm.common.util.getScreenHeight
import cn.welverex.lzm.common.util.getScreenWidth
import cn.welverex.lzm.common.util.unDisplayViewSize
import cn.welverex.lzm.entrance.R
import cn.welverex.lzm.entrance.entity.BuildInfoBean

import kotlinx.android.synthetic.main.dialog_choose_build.view.*

private const val SP_LAST_CHOOSE_BUILD_INFO = "last_choose_build_info"

class ChooseBuildDialog : DialogFragment() {
    /**
     * These fields are set only by show and are not saved in state, so a dialog recreated by the
     * system has them null and onStart skips both the list and the positioning.
     */
    private var targetView: View? = null
    private var buildList: List<BuildInfoBean>? = null
    private var chooseBuildListener: ((BuildInfoBean) -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        //设置背景透明
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.dialog_choose_build, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The translucent outer frame covers the window, and a tap on it closes the dialog.
        requireView().flContent.setBackgroundResource(R.color.translucent)
        requireView().flContent.setOnClickListener { dismissAllowingStateLoss() }
    }

    override fun onStart() {
        super.onStart()
        buildList?.also { list ->
            //展示列表
            SpAccessor.getString(SP_LAST_CHOOSE_BUILD_INFO, "").also { lastName ->
                val adapter = ChooseBuildAdapter(requireContext(), list, lastName) {
                    //与上次选择的不一致时才需要保存
                    if (it.getBuildingName() != lastName) {
                        // The name is saved before the listener runs. Picking the building that is
                        // already marked only closes the dialog and does not call the listener.
                        SpAccessor.put(SP_LAST_CHOOSE_BUILD_INFO, it.getBuildingName())
                        chooseBuildListener?.invoke(it)
                    }
                    //关闭
                    dismissAllowingStateLoss()
                }
                requireView().rvData.layoutManager = LinearLayoutManager(requireContext())
                // onStart runs each time the dialog comes back to the foreground; the count check
                // stops a second divider being added.
                if (requireView().rvData.itemDecorationCount == 0) {
                    requireView().rvData.addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL))
                }
                requireView().rvData.adapter = adapter
            }
        }
        targetView?.also { targetView ->
            //列表居中显示在目标控件下方
            IntArray(2).let { location ->
                targetView.getLocationOnScreen(location)
                // x is the anchor's screen x plus half its width, minus half the content width
                // from unDisplayViewSize, which centres the content. y is the anchor's top plus
                // 10dp. For example, an anchor at x 100 with width 200 and content 160 wide gives
                // x = 100 + 100 − 80 = 120.
                location[0] + targetView.width / 2 - unDisplayViewSize(requireView().llContent)[0] / 2 to location[1] + dp2px(requireContext(), 10)
            }.also { pair ->
                requireView().llContent.also {
                    it.x = pair.first.toFloat()
                    it.y = pair.second.toFloat()
                }
            }
        }
    }

    override fun onResume() {
        dialog?.window?.also {
            // Stretches the dialog window to the screen size so the translucent frame fills the
            // whole screen.
            it.setLayout(getScreenWidth(requireContext()), getScreenHeight(requireContext()))
        }
        super.onResume()
    }

    /**
     * Call this instead of the inherited show so the anchor, list and listener are in place before
     * onStart runs.
     */
    fun show(manager: FragmentManager, tag: String?, view: View, buildList: List<BuildInfoBean>, chooseBuildListener: ((BuildInfoBean) -> Unit)) {
        targetView = view
        this.buildList = buildList
        this.chooseBuildListener = chooseBuildListener
        super.show(manager, tag)
    }
}

/*
 * Dialog fragment that shows a task's title, two rule lines and two images, all derived from a
 * TaskEntity through covertRuleInfo. Callers pass the entity with the show overload. The entity is
 * written to the saved-state bundle and read back in onCreate so it survives recreation. onStart
 * fills in the content, or shows a toast and closes the dialog when no rule info is available.
 * onResume sizes the window to two thirds of the screen width. Because isCancelable is false, only
 * the close button dismisses the dialog.
 */
package cn.welverex.lzm.member.ui.dialog

import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import cn.welverex.lzm.common.util.TipManager
import cn.welverex.lzm.common.util.getScreenHeight
import cn.welverex.lzm.common.util.getScreenWidth
import cn.welverex.lzm.member.R
import cn.welverex.lzm.member.data.bean.TaskEntity
import cn.welverex.lzm.member.data.bean.covertRuleInfo

class TaskRuleDialog : DialogFragment() {
    companion object {
        private const val TASK_ENTITY_KEY: String = "task_entity"
        val TAG: String = TaskRuleDialog::class.java.simpleName
    }

    /**
     * Null until show sets it or onCreate restores it; onStart treats null as an error.
     */
    private var entity: TaskEntity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs only when there is saved state, so a fresh instance keeps the entity that show
        // assigned before the fragment was created.
        savedInstanceState?.run {
            entity = getSerializable(TASK_ENTITY_KEY) as? TaskEntity
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A transparent window background leaves only the layout's own background visible.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        isCancelable = false
        return inflater.inflate(R.layout.dialog_task_rule, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // dismissAllowingStateLoss does not throw if the click arrives after the fragment's state
        // has been saved.
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Skipped when entity is null; a recreated instance then has no entity and closes itself
        // in onStart.
        entity?.run {
            outState.putSerializable(TASK_ENTITY_KEY, this)
        }
        super.onSaveInstanceState(outState)
    }


    override fun onStart() {
        super.onStart()
        // Null when entity is missing or covertRuleInfo yields null; both cases show the toast and
        // close the dialog.
        val ruleInfo = entity?.covertRuleInfo()
        if (ruleInfo == null) {
            TipManager.showToast(requireContext(), "数据出错，请重试")
            dismissAllowingStateLoss()
            return
        }
        requireView().findViewById<TextView>(R.id.tvTitle).text = entity?.title
        requireView().findViewById<TextView>(R.id.tvRule1).text = ruleInfo.rule1
        // Any exception from setting the image is printed and ignored, so the second rule and
        // image are still filled in.
        try {
            requireView().findViewById<ImageView>(R.id.iv1).setImageResource(ruleInfo.img1)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        requireView().findViewById<TextView>(R.id.tvRule2).text = ruleInfo.rule2
        try {
            requireView().findViewById<ImageView>(R.id.iv2).setImageResource(ruleInfo.img2)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    override fun onResume() {
        if (requireContext().resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Integer division comes first: for a 1080 px width, 1080 / 6 = 180, then times 4 =
            // 720. Landscape uses the full screen height and portrait uses half of it.
            val w = requireContext().getScreenWidth() / 6 * 4
            val h = requireContext().getScreenHeight()
            dialog?.window?.setLayout(w, h)
        } else {
            val w = requireContext().getScreenWidth() / 6 * 4
            val h = requireContext().getScreenHeight() / 2
            dialog?.window?.setLayout(w, h)
        }
        super.onResume()
    }


    /**
     * Use this overload instead of the inherited show, so the entity is set before the fragment is
     * created; without it, onStart finds no entity and closes.
     */
    fun show(manager: FragmentManager, tag: String?, entity: TaskEntity) {
        this.entity = entity
        super.show(manager, tag)
    }
}

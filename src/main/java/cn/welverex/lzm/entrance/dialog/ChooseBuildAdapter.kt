/*
 * Shows buildings as single-line text rows and marks the row whose name equals lastName with an
 * icon at the end. Row views are built in code, and each holder gets the shared name, icon and
 * listener. onBindViewHolder passes the item at each position to the holder's bind. A click on a
 * row sends that holder's most recently bound item to the listener.
 */
package cn.welverex.lzm.entrance.dialog

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import cn.welverex.lzm.common.util.dp2px
import cn.welverex.lzm.entrance.R
import cn.welverex.lzm.entrance.entity.BuildInfoBean

import com.qmuiteam.qmui.alpha.QMUIAlphaTextView

/**
 * 选择楼栋列表
 */
internal class ChooseBuildAdapter(
        context: Context,
        private val dataList: List<BuildInfoBean>,
        private val lastName: String,
        private val chooseBuildListener: ((build: BuildInfoBean) -> Unit)
) : RecyclerView.Adapter<ChooseBuildAdapter.ChooseBuildViewHolder>() {
    /**
     * Loaded once and shared by every holder; it is nullable, and a null value shows no icon.
     */
    private val chooseDrawable = ContextCompat.getDrawable(context, R.mipmap.icon_entrance_build_choosed)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChooseBuildViewHolder =
            QMUIAlphaTextView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                textSize = 14f
                setTextColor(ContextCompat.getColor(context, R.color.c4))
                maxLines = 1
                isSingleLine = true
                // The same 15dp value, converted to pixels, pads the top and bottom; there is no
                // horizontal padding.
                dp2px(context, 15).let {
                    setPadding(0, it, 0, it)
                }
                ellipsize = TextUtils.TruncateAt.END
                // Sets the gap between the text and the end icon that bind sets.
                compoundDrawablePadding = dp2px(context, 14)
            }.let {
                ChooseBuildViewHolder(it, lastName, chooseDrawable, chooseBuildListener)
            }

    /**
     * 获取条数
     */
    override fun getItemCount(): Int = dataList.size

    /**
     * 绑定数据
     */
    override fun onBindViewHolder(holder: ChooseBuildViewHolder, position: Int) = holder.bind(dataList[position])

    class ChooseBuildViewHolder(
            private val textView: TextView,
            private val lastName: String,
            private val chooseDrawable: Drawable?,
            chooseBuildListener: ((build: BuildInfoBean) -> Unit)
    ) : RecyclerView.ViewHolder(textView) {

        //用于防止触发监听时获取不到绑定的数据
        private var bean: BuildInfoBean? = null

        // The listener is attached once per holder and reads the bean field at click time, so a
        // recycled row reports its current item and a click before the first bind does nothing.
        init {
            //点击监听
            textView.setOnClickListener {
                bean?.also(chooseBuildListener)
            }
        }

        // Both branches set the drawables, so a recycled row cannot keep the icon from an item it
        // showed before. With two buildings and lastName equal to the second one's name, only the
        // second row shows the icon.
        fun bind(bean: BuildInfoBean) {
            //记录绑定的项目
            this.bean = bean

            //显示绑定数据
            if (lastName == bean.getBuildingName()) {
                //显示图标
                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, chooseDrawable, null)
            } else {
                //清除图标
                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
            }

            //显示楼栋名
            textView.text = bean.getBuildingName()
        }
    }
}

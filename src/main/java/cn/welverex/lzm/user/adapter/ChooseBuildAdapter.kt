/*
 * Lists buildings as plain text rows and puts a tick on the row whose id matches selectBean.
 * refreshData replaces the whole list and redraws it, and each holder stores its bound bean so
 * that a tap reports that bean through clickListener. clickListener is handed to a holder when the
 * holder is created, so it must be set before the list first creates rows. selectBean is read only
 * at bind time, so a change to it shows after the next rebind.
 */
package cn.welverex.lzm.user.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import cn.welverex.lzm.common.util.dp2px
import cn.welverex.lzm.common.util.toDrawable
import cn.welverex.lzm.user.R
import cn.welverex.lzm.user.data.bean.BuildBaseBean

class ChooseBuildAdapter(private val context: Context) : RecyclerView.Adapter<ChooseBuildAdapter.ChooseBuildViewHolder>() {
    private val dataList = mutableListOf<BuildBaseBean>()
    /**
     * The tick icon is built once here and shared by every holder.
     */
    private val selectDrawable = R.drawable.svg_tick.toDrawable(context, R.color.c1)
    var selectBean: BuildBaseBean? = null
    var clickListener: ((bean: BuildBaseBean) -> Unit)? = null

    fun refreshData(list: List<BuildBaseBean>) {
        dataList.clear()
        dataList += list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChooseBuildViewHolder {
        val view = AppCompatTextView(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            setTextColor(ContextCompat.getColor(context, R.color.c4))
            context.dp2px(15).let {
                setPadding(0, it, 0, it)
            }
        }
        return ChooseBuildViewHolder(view, selectDrawable, clickListener)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: ChooseBuildViewHolder, position: Int) {
        holder.bind(dataList[position], selectBean)
    }

    class ChooseBuildViewHolder(
        private val textView: TextView,
        private val selectDrawable: Drawable?,
        clickListener: ((bean: BuildBaseBean) -> Unit)?
    ) : RecyclerView.ViewHolder(textView) {
        private var bean: BuildBaseBean? = null

        init {
            textView.setOnClickListener {
                bean?.let {
                    clickListener?.invoke(it)
                }
            }
        }

        fun bind(bean: BuildBaseBean, selectBean: BuildBaseBean?) {
            this.bean = bean
            textView.text = bean.text
            // 选中状态回显
            if (bean.id!! == selectBean?.id ?: Int.MIN_VALUE) {
                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, selectDrawable, null)
            } else {
                // The drawable is cleared because holders are recycled and may still show a tick
                // from an earlier row.
                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
            }
        }
    }

}
